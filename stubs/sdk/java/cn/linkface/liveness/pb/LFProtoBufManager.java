// Stand-in for LinkFace's protobuf packer (not served by the registry). Packs a detection for the
// server: "LFPB", the complexity, the video file's name, then each frame as motion and JPEG bytes,
// all length-prefixed (DataOutputStream).
package cn.linkface.liveness.pb;

import cn.linkface.liveness.bean.LFLivenessImageResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class LFProtoBufManager {

    public static byte[] generateProtobuf(String complexity, LFLivenessImageResult[] images, String videoPath) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeBytes("LFPB");
            out.writeUTF(complexity == null ? "" : complexity);
            out.writeUTF(videoPath == null ? "" : new File(videoPath).getName());
            int count = images == null ? 0 : images.length;
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                out.writeUTF(images[i].getMotion() == null ? "" : images[i].getMotion());
                out.writeInt(images[i].getImage().length);
                out.write(images[i].getImage());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
