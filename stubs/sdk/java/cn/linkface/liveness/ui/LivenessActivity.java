// Stand-in for LinkFace's liveness detection screen (not served by the registry). There is no
// camera: for each motion asked for ("cn.linkface.liveness.motion") it "takes" a drawn frame,
// writes the frames one after another as the detection's video file, and finishes with RESULT_OK,
// the frames under "key_detect_result" (LFReturnResult) and the video's path under
// "key_detect_video_result", as the SDK does. The server decides whether the face passes.
package cn.linkface.liveness.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import cn.linkface.liveness.bean.LFLivenessImageResult;
import cn.linkface.liveness.enums.LFLivenessMotion;
import cn.linkface.liveness.util.LFReturnResult;

import com.linkface.utils.CardPicture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LivenessActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LFLivenessMotion> motions = (List<LFLivenessMotion>) getIntent().getSerializableExtra("cn.linkface.liveness.motion");
        if (motions == null || motions.isEmpty()) {
            motions = new ArrayList<>();
            motions.add(LFLivenessMotion.BLINK);
        }
        LFLivenessImageResult[] frames = new LFLivenessImageResult[motions.size()];
        File video = new File(getCacheDir(), "liveness_video.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            for (int i = 0; i < frames.length; i++) {
                byte[] frame = CardPicture.jpeg(240, 320, Color.rgb(200, 160, 120), "FACE " + motions.get(i).name());
                frames[i] = new LFLivenessImageResult(frame, motions.get(i).name());
                out.write(frame);
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("key_detect_result", new LFReturnResult(frames));
        data.putExtra("key_detect_video_result", video.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
