// Stand-in for com.chanpay.library's alipaykeypad PasswordView (a library not served by the registry): a row of boxes (six unless
// set) with a dot in each box typed so far.
package com.chanpay.library.alipaykeypad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PasswordView extends View {
    private final Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 6;
    private CharSequence password = "";

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        box.setStyle(Paint.Style.STROKE);
        box.setColor(Color.parseColor("#CCCCCC"));
        box.setStrokeWidth(2);
        dot.setColor(Color.parseColor("#333333"));
    }

    public void setPasswordCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setPassword(CharSequence password) {
        this.password = password == null ? "" : password.toString();
        invalidate();
    }

    /** The masks shown, one per digit typed. */
    public CharSequence getPassword() {
        return password;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) count;
        for (int i = 0; i < count; i++) {
            canvas.drawRect(i * w + 1, 1, (i + 1) * w - 1, getHeight() - 1, box);
            if (i < password.length()) {
                canvas.drawCircle(i * w + w / 2, getHeight() / 2f, Math.min(w, getHeight()) / 8, dot);
            }
        }
    }
}
