package com.norrovan.good.collecting.silver.ui.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming within MIN_CLICK_DELAY of the one before it, so a
 * double tap runs the action once. Subclasses put their action in onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY = 500;
    private long lastClickTime = -MIN_CLICK_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    /**
     * Called for each click that is not a rapid repeat.
     */
    public void onViewClick(View v) {
    }
}
