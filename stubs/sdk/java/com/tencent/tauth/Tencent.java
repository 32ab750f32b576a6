// Stand-in for the QQ open SDK's Tencent (a library not served by the registry), keeping the SDK's obfuscated member name a
// (its activity-result hand-over). There is no QQ app on this device: nothing is shared, so no
// result ever belongs to it.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {
    private final String appId;
    private Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Hands an activity result to the SDK; true when it was a QQ result. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void releaseResource() {
        context = null;
    }
}
