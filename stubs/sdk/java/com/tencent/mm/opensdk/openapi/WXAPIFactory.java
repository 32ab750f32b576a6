// Stand-in for the WeChat open SDK's WXAPIFactory (a library not served by the registry). There is no WeChat app on this device:
// the API registers, keeps the requests it was given (sentRequests) and sends none; a callback
// intent is never from WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** The requests apps handed over, oldest first. */
    public static final List<BaseReq> sentRequests = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "no WeChat app: request " + req.transaction + " of " + registered + " not sent");
                sentRequests.add(req);
                return false;
            }
        };
    }
}
