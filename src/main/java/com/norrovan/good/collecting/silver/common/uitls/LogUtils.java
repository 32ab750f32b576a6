/*
 * Logging entry points with empty bodies, so every call does nothing.
 */
package com.norrovan.good.collecting.silver.common.uitls;

public class LogUtils {

    public static void logDebug(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

}
