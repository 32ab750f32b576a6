// Stand-in for LinkFace's liveness motions (not served by the registry).
package cn.linkface.liveness.enums;

public enum LFLivenessMotion {
    NO_POSE, BLINK, OPEN_MOUTH, NOD_HEAD, SHAKE_HEAD
}
