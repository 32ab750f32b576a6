// Stand-in for com.chanpay.library's alipaykeypad MDProgressBar (a library not served by the registry): a spinner shown while a
// password is checked; finish() hides it and tells the listener the password was right.
package com.chanpay.library.alipaykeypad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MDProgressBar extends ProgressBar {
    public interface OnPasswordCorrectlyListener {
        void onPasswordCorrectly();
    }

    private OnPasswordCorrectlyListener listener;

    public MDProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasswordCorrectlyListener(OnPasswordCorrectlyListener listener) {
        this.listener = listener;
    }

    public void finish() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onPasswordCorrectly();
        }
    }
}
