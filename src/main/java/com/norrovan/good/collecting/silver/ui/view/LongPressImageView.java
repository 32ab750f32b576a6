package com.norrovan.good.collecting.silver.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The QR code image: an ImageView that answers a long press (its long-click listener).
 */
public class LongPressImageView extends ImageView {

    public LongPressImageView(Context context) {
        super(context);
        setLongClickable(true);
    }

    public LongPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
    }
}
