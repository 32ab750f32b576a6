// Stand-in for com.chanpay.library's alipaykeypad PasswordCallback (a library not served by the registry): what a pay password
// dialog reports. A listener that needs neither the encrypted digits nor the "correct" signal
// leaves those two out.
package com.chanpay.library.alipaykeypad;

import java.util.ArrayList;

public interface PasswordCallback {
    void onForgetPassword();

    void onPasswordComplete(CharSequence input);

    void onClose();

    default void onPasswordParts(ArrayList<String> parts) {
    }

    default void onPasswordCorrectly() {
    }
}
