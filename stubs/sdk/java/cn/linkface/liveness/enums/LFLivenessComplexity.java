// Stand-in for LinkFace's liveness complexity levels (not served by the registry).
package cn.linkface.liveness.enums;

public enum LFLivenessComplexity {
    EASY, NORMAL, HARD, HELL
}
