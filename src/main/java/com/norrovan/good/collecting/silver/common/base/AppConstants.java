package com.norrovan.good.collecting.silver.common.base;

import android.os.Environment;

/**
 * Where the app keeps its files on external storage.
 */
public class AppConstants {

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/NorroVan/";
    /** Photos taken or picked for onboarding; a file name is appended directly. */
    public static final String PIC_PATH = ROOT_PATH + "pic/";
    /** Downloaded update packages. */
    public static final String APK_PATH = ROOT_PATH + "apk/";
}
