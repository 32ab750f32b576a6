package com.norrovan.good.collecting.silver.ui.view.DefineKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Password field filled by KeyboardPopup. The typed characters are kept apart from the shown
 * text, which holds one mask character per typed one; getPasses() returns the typed password.
 * setText only changes the shown text, so clearing the field takes setText("") and
 * clearPasswordState() (or its other names, clearPasses() and reset()).
 */
public class SelfEditText extends EditText {
    private static final char MASK = '\u2022';
    private final StringBuilder passes = new StringBuilder();

    public SelfEditText(Context context) {
        super(context);
    }

    public SelfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPasses() {
        return passes.toString();
    }

    public void clearPasswordState() {
        passes.setLength(0);
    }

    public void clearPasses() {
        clearPasswordState();
    }

    public void reset() {
        clearPasswordState();
    }

    void addPass(String key, int maxLength) {
        if (passes.length() >= maxLength) {
            return;
        }
        passes.append(key);
        getText().append(MASK);
    }

    void deletePass() {
        if (passes.length() > 0) {
            passes.setLength(passes.length() - 1);
        }
        int length = getText().length();
        if (length > 0) {
            getText().delete(length - 1, length);
        }
    }
}
