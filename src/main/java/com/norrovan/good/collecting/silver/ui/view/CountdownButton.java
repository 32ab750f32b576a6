package com.norrovan.good.collecting.silver.ui.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Drives an SMS code button: start() disables it and shows the seconds left through format (for
 * example "%sS" shows "60S"), once a second; at zero, or on cancel(), the button gets its normal
 * text back and is enabled again.
 */
public class CountdownButton {
    private final int seconds;
    private final String format;
    private final String normalText;
    private final int normalColor;
    private final int countingColor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView button;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            render();
            if (left > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * @param normalColor   text colour while the button can be tapped, e.g. "#E60012"
     * @param countingColor text colour while counting down
     */
    public CountdownButton(int seconds, String format, String normalText, String normalColor, String countingColor) {
        this.seconds = seconds;
        this.format = format;
        this.normalText = normalText;
        this.normalColor = Color.parseColor(normalColor);
        this.countingColor = Color.parseColor(countingColor);
    }

    public void bindButton(TextView button) {
        this.button = button;
        render();
    }

    public void start() {
        handler.removeCallbacks(tick);
        left = seconds;
        render();
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        left = 0;
        render();
    }

    public void startCountdown() {
        start();
    }

    public void cancelCountdown() {
        cancel();
    }

    private void render() {
        if (button == null) {
            return;
        }
        if (left > 0) {
            button.setEnabled(false);
            button.setText(String.format(format, left));
            button.setTextColor(countingColor);
        } else {
            button.setEnabled(true);
            button.setText(normalText);
            button.setTextColor(normalColor);
        }
    }
}
