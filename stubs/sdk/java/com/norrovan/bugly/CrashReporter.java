// Stand-in for the crash reporting SDK (not served by the registry): keeps the user id that
// crash reports would carry, and logs it.
package com.norrovan.bugly;

import android.util.Log;

public class CrashReporter {

    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
        Log.i("CrashReporter", "user id: " + userId);
    }
}
