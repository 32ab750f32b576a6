// Stand-in for JAnalytics' JAnalyticsInterface (not served by the registry): records page visits
// (with their time on the page) and events to the Android log under the tag "JAnalytics", where
// nothing is sent anywhere.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JAnalyticsInterface {

    private static final String TAG = "JAnalytics";
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static synchronized void onPageStart(Context context, String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
        Log.i(TAG, "page start " + pageName);
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start == null) {
            Log.i(TAG, "page end " + pageName);
        } else {
            Log.i(TAG, "page end " + pageName + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void onEvent(Context context, Event event) {
        Log.i(TAG, "event " + event);
    }
}
