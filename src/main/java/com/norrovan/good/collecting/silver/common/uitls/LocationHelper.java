package com.norrovan.good.collecting.silver.common.uitls;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Locates the device once it is built: the listener gets one result (on the main thread) per
 * start, with the address filled in when it can be had. stop() ends it; start() after stop()
 * locates again, while start() on a running helper does nothing.
 */
public class LocationHelper {

    public interface OnLocationListener {
        void onReceiveLocation(BDLocation location);
    }

    private final LocationClient client;

    public LocationHelper(Context context, final OnLocationListener listener) {
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                listener.onReceiveLocation(location);
            }
        });
        client.start();
    }

    public void start() {
        client.start();
    }

    /** Same as start(). */
    public void locate() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    /** Same as stop(). */
    public void stopLocation() {
        client.stop();
    }
}
