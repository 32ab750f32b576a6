package com.norrovan.good.collecting.silver.common.uitls;

public class ClickUtils {

    private static final long MIN_INTERVAL = 1000;
    private static int lastViewId;
    private static long lastClickTime;

    /**
     * True when the same view was clicked less than a second ago, so the click is to be ignored.
     * A click on another view is never fast.
     */
    public static synchronized boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && now - lastClickTime < MIN_INTERVAL;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }
}
