package com.norrovan.good.collecting.silver.ui.view.msgkeypad;

import com.norrovan.good.collecting.silver.ui.view.CountdownButton;

/**
 * Callbacks of MsgCodeKeypad.
 */
public interface KeypadListener {
    /**
     * The sixth digit was typed; code holds all six.
     */
    void onCodeEntered(CharSequence code);

    /**
     * The resend button was tapped; the keypad's countdown starts with startCountdown().
     */
    void onResendClicked(CountdownButton countdownButton);
}
