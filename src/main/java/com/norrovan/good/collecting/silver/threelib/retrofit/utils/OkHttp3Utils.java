package com.norrovan.good.collecting.silver.threelib.retrofit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers for the HTTP client.
 */
public class OkHttp3Utils {

    /** True when the device has a connected network. */
    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
