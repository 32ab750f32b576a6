// Stand-in for the Sobot chat library's com.sobot.chat.core.http.OkHttpUtils (not served by the
// registry): only its helper that runs a task on the main thread.
package com.sobot.chat.core.http;

import android.os.Handler;
import android.os.Looper;

public class OkHttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread: at once when called there, else posted to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
