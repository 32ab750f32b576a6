// Stand-in for LinkFace's liveness result (not served by the registry): the frames of one
// detection, handed back in the result intent under "key_detect_result".
package cn.linkface.liveness.util;

import cn.linkface.liveness.bean.LFLivenessImageResult;

import java.io.Serializable;

public class LFReturnResult implements Serializable {
    private final LFLivenessImageResult[] imageResults;

    public LFReturnResult(LFLivenessImageResult[] imageResults) {
        this.imageResults = imageResults;
    }

    public LFLivenessImageResult[] getImageResults() {
        return imageResults;
    }
}
