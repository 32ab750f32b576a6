// Stand-in for LinkFace's liveness output types (not served by the registry).
package cn.linkface.liveness.enums;

public enum LFLivenessOutputType {
    SINGLE_IMAGE, MULTI_IMAGE
}
