// Stand-in for JPush's JCommonService (a library not served by the registry): the service the push SDK binds to. Without the SDK no
// push connection runs; pushes reach JPushReceiver as broadcasts.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
