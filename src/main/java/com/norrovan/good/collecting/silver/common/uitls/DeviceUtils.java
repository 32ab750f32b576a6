/*
 * Gathers device-environment signals: whether the device looks like an emulator, whether a tun0 or
 * ppp0 interface is active, whether an su binary sits in any PATH directory, and a JSON list of
 * non-system installed apps. System properties are read by reflection through
 * android.os.SystemProperties. The emulator and VPN checks catch their own exceptions and report
 * false when anything fails.
 */
package com.norrovan.good.collecting.silver.common.uitls;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.norrovan.good.collecting.silver.common.bean.AppInfo;
import com.google.gson.Gson;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceUtils {

    /**
     * Exceptions from reflection are not caught here. They propagate to isEmulator, which treats
     * them as "not an emulator".
     */
    private static String getSystemProperty(String propName) throws Exception {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", new Class[]{String.class}).invoke(systemProperties, new Object[]{propName});
    }

    public static boolean isEmulator() {
        try {
            String mid = getSystemProperty("ro.hardware");
            boolean notBox = mid.contains("goldfish");
            String chip = getSystemProperty("ro.kernel.qemu");
            boolean notMobile = chip.length() > 0;
            String producer = getSystemProperty("ro.product.model");
            boolean notPrivate = producer.equals("sdk");
            // Any one signal is enough: a hardware name containing "goldfish", a non-empty
            // ro.kernel.qemu, or a model exactly equal to "sdk". If any property read throws, the
            // method falls through to false.
            if (notPrivate || notBox || notMobile) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isVpnActive() {
        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                Iterator iterator = Collections.list(networkInterfaces).iterator();

                while (iterator.hasNext()) {
                    NetworkInterface networkInterface = (NetworkInterface) iterator.next();
                    // All three conditions must hold: the interface is up, has at least one
                    // address, and is named exactly tun0 or ppp0. An interface with another name
                    // is never counted.
                    if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0 && ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName()))) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getInstalledAppsJson(Context mContext) {
        List<PackageInfo> pinfo = mContext.getPackageManager().getInstalledPackages(0);
        List<AppInfo> infoList = new ArrayList<>();
        for (PackageInfo packageInfo : pinfo) {
            //过滤掉系统app
            if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) != 0) {
                continue;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setPackages(packageInfo.packageName);
            appInfo.setVision(packageInfo.versionName);
            appInfo.setName(mContext.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString());
            infoList.add(appInfo);
        }
        // Stays an empty string only when Gson throws. With no user apps, Gson produces an empty
        // JSON array instead.
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(infoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static boolean isRooted() {
        boolean root = false;
        Map<String, String> env = System.getenv();
        if (env != null) {
            String path = env.get("PATH");
            if (path != null) {
                // PATH is split on colons. For example, "/sbin:/system/bin" checks /sbin/su and
                // /system/bin/su, and one hit makes the result true.
                for (String dir : path.split("[:]")) {
                    if (new File(dir + "/su").exists()) {
                        root = true;
                    }
                }
            }
        }
        return root;
    }

}
