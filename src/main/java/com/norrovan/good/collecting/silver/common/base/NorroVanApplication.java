package com.norrovan.good.collecting.silver.common.base;

import android.app.Application;

import com.norrovan.good.collecting.silver.common.prefs.PreferenceHelper;

/**
 * The application: holds the app-wide preferences and the version name.
 */
public class NorroVanApplication extends Application {

    private static NorroVanApplication instance;
    public static PreferenceHelper mSharedPref;
    public static String versionName;

    public static NorroVanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mSharedPref = new PreferenceHelper(this);
    }
}
