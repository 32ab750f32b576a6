// Stand-in for com.chanpay.library's LogUtil (a library not served by the registry): writes a
// debug line to the Android log.
package com.chanpay.library.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
