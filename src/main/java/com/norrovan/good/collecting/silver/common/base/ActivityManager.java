package com.norrovan.good.collecting.silver.common.base;

/**
 * The name some screens use for the app's activity stack; there is one stack, ActivityStack.
 */
public final class ActivityManager {

    private ActivityManager() {
    }

    public static ActivityStack getInstance() {
        return ActivityStack.getInstance();
    }
}
