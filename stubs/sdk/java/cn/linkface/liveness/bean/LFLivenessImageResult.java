// Stand-in for LinkFace's liveness frame (not served by the registry): one JPEG frame of the face
// and the motion it was taken at.
package cn.linkface.liveness.bean;

import java.io.Serializable;

public class LFLivenessImageResult implements Serializable {
    private final byte[] image;
    private final String motion;

    public LFLivenessImageResult(byte[] image, String motion) {
        this.image = image;
        this.motion = motion;
    }

    public byte[] getImage() {
        return image;
    }

    public String getMotion() {
        return motion;
    }
}
