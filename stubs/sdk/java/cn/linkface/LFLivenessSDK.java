// Stand-in for LinkFace's liveness SDK entry point (not served by the registry): keeps the debug
// switch; the detection itself is the stand-in LivenessActivity.
package cn.linkface;

import android.content.Context;

public class LFLivenessSDK {
    private static LFLivenessSDK instance;
    private boolean debug;

    private LFLivenessSDK() {
    }

    public static synchronized LFLivenessSDK getInstance(Context context) {
        if (instance == null) {
            instance = new LFLivenessSDK();
        }
        return instance;
    }

    public void DEBUG(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
