package com.norrovan.good.collecting.silver.common.uitls;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Device, network and package facts for the requests, and a few window helpers.
 */
public class DeviceUtils2 {

    /** The permissions the app asks for at start: phone, location and storage. */
    private static final String[] APP_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public interface PermissionCallback {
        /** denied: the app permissions not granted when the request was made (empty: all granted). */
        void onResult(List<String> denied);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device number sent with the key exchange: the system's ANDROID_ID, or, where the system
     * gives none, a random id made once and kept in the preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isEmpty(id)) {
            return id;
        }
        id = NorroVanApplication.mSharedPref.getString("device_uuid", "");
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            NorroVanApplication.mSharedPref.putString("device_uuid", id);
        }
        return id;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (a mobile network of unknown kind) or the name of
     * another connected network; "" when there is no connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * The device's own IPv4 address (the first one that is not loopback), "" when it has none.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The device's IP address for the payment requests, looked up off the main thread and handed
     * to the callback (a String) on the main thread. The flag does not change the lookup.
     */
    public static void getIpAddress(boolean request, final NetRequests.DataCallback callback) {
        final Context context = NorroVanApplication.getInstance();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String ip = getIpAddress(context);
            main.post(() -> callback.onSuccess(ip));
        }).start();
    }

    /** The device's address information sent with the payment requests: its IP address. */
    public static void fetchInfo(boolean request, NetRequests.DataCallback callback) {
        getIpAddress(request, callback);
    }

    /**
     * The Wi-Fi interface's MAC address as "AA:BB:CC:DD:EE:FF", "" when the system does not give
     * it.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The Android version, e.g. "14". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device model. */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Checks the app permissions and hands the denied ones to the callback. When request is true
     * and some are denied, the newest open screen asks for them with the request code.
     */
    public static void requestPermission(boolean request, PermissionCallback callback, int requestCode) {
        List<String> denied = PermissionHelper.getInstance(NorroVanApplication.getInstance()).getDeniedPermissions(APP_PERMISSIONS);
        Activity activity = ActivityStack.getInstance().currentActivity();
        if (request && !denied.isEmpty() && activity != null) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
        if (callback != null) {
            callback.onResult(denied);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The screen's diagonal in inches. */
    public static double getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        double width = dm.widthPixels / dm.xdpi;
        double height = dm.heightPixels / dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    /**
     * Fixes the screen's rotation: 0 portrait, 90 landscape, 180 upside-down portrait, 270
     * reverse landscape. Other values change nothing.
     */
    public static void setScreenOrientation(Activity activity, int degrees) {
        switch (degrees) {
            case 0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 90:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 180:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 270:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    /** True when the file is an installable APK. */
    public static boolean isApkValid(Context context, String path) {
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /**
     * Opens the system installer for the APK. From Android 7 the file is shared through the app's
     * FileProvider ("<package>.fileProvider").
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** True on a tablet: a large or extra-large screen. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
