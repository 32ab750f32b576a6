// Stand-in for com.chanpay.library's alipaykeypad PasswordKeyboard (a library not served by the registry): a number pad (1-9, 0,
// "删除") that reports each key; every key is tagged with its text.
package com.chanpay.library.alipaykeypad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class PasswordKeyboard extends LinearLayout {
    public interface OnKeyboardInputListener {
        void onKeyInput(String key);
    }

    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "删除"}};
    private OnKeyboardInputListener listener;

    public PasswordKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setTag(key);
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onKeyInput(key);
                    }
                });
                line.addView(button, new LayoutParams(0, height, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setOnPasswordInputListener(OnKeyboardInputListener listener) {
        this.listener = listener;
    }
}
