package com.norrovan.good.collecting.silver.ui.view.DefineKeyboard;

import android.app.Activity;
import android.view.View;

import com.norrovan.good.collecting.silver.ui.view.keyboard.InputPopupWindow;

/**
 * The password keyboard bound to a SelfEditText: keys go into the field's password, not into
 * its shown text. A pay password (payPassword true) gets the digit pad and at most 6 digits; a
 * login password gets the letter keyboard and at most 20 characters, or maxLength.
 */
public class KeyboardPopup extends InputPopupWindow {

    public KeyboardPopup(Activity activity, View parent, SelfEditText editText, boolean payPassword) {
        super(activity, parent, editText, payPassword, payPassword ? 6 : 20);
    }

    public KeyboardPopup(Activity activity, View parent, SelfEditText editText, int maxLength) {
        super(activity, parent, editText, false, maxLength);
    }

    public boolean isKeyboardShown() {
        return isShowing();
    }

    @Override
    protected void onKey(String key) {
        ((SelfEditText) editText).addPass(key, maxLength);
    }

    @Override
    protected void onDelete() {
        ((SelfEditText) editText).deletePass();
    }
}
