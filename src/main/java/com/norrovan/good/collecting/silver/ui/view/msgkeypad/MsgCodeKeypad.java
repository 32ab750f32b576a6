package com.norrovan.good.collecting.silver.ui.view.msgkeypad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;

/**
 * Bottom panel for a 6-digit SMS code: six boxes, a resend button with a 60 second countdown and
 * a digit pad. Digit keys carry their digit as tag ("0" to "9"); the other keys have the ids
 * view_key_delete, view_keypad_resend and view_keypad_close. When the sixth digit is typed the
 * listener gets the code; the digits stay until deleted.
 */
public class MsgCodeKeypad extends DialogFragment {
    private static final int CODE_LENGTH = 6;

    private final CountdownButton countdown = new CountdownButton(60, "%sS", "获取验证码", "#E60012", "#CCCCCC");
    private final StringBuilder code = new StringBuilder();
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private KeypadListener listener;
    private String mobile;
    private TextView mobileView;

    public void setListener(KeypadListener listener) {
        this.listener = listener;
    }

    public void setKeypadListener(KeypadListener listener) {
        setListener(listener);
    }

    /**
     * The phone number shown above the boxes.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
        if (mobileView != null) {
            // The view's own resources: after a dismiss the fragment has none until shown again.
            mobileView.setText(mobileView.getResources().getString(R.string.view_keypad_mobile, mobile));
        }
    }

    public void setMobileMask(String mobileMask) {
        setMobile(mobileMask);
    }

    /**
     * Call when a code was sent: the resend button counts down before it can be tapped again.
     */
    public void startCountdown() {
        countdown.start();
    }

    public void startCountDown() {
        startCountdown();
    }

    public void onCodeSent() {
        startCountdown();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        code.setLength(0);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView close = text(context, getString(R.string.view_keypad_close), 22);
        close.setId(R.id.view_keypad_close);
        close.setOnClickListener(v -> dismiss());
        head.addView(close, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView title = text(context, getString(R.string.view_keypad_title), 17);
        head.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1));
        head.addView(new View(context), new LinearLayout.LayoutParams(dp(48), dp(48)));
        root.addView(head);

        mobileView = text(context, "", 14);
        if (mobile != null) {
            mobileView.setText(getString(R.string.view_keypad_mobile, mobile));
        }
        root.addView(mobileView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(32)));

        LinearLayout codeRow = new LinearLayout(context);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        codeRow.setPadding(dp(16), dp(8), dp(16), dp(8));
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i] = text(context, "", 20);
            boxes[i].setBackgroundColor(getResources().getColor(R.color.view_keyboard_bg));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(36), dp(40));
            lp.setMargins(dp(3), 0, dp(3), 0);
            codeRow.addView(boxes[i], lp);
        }
        TextView resend = text(context, "", 14);
        resend.setId(R.id.view_keypad_resend);
        resend.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResendClicked(countdown);
            }
        });
        codeRow.addView(resend, new LinearLayout.LayoutParams(0, dp(40), 1));
        countdown.bindButton(resend);
        root.addView(codeRow);

        String[] rows = {"123", "456", "789", " 0<"};
        for (String keys : rows) {
            LinearLayout row = new LinearLayout(context);
            for (char c : keys.toCharArray()) {
                View key;
                if (c == ' ') {
                    key = new View(context);
                } else if (c == '<') {
                    key = text(context, getString(R.string.view_key_delete), 20);
                    key.setId(R.id.view_key_delete);
                    key.setOnClickListener(v -> deleteDigit());
                } else {
                    final String digit = String.valueOf(c);
                    key = text(context, digit, 22);
                    key.setTag(digit);
                    key.setOnClickListener(v -> addDigit(digit));
                }
                key.setBackgroundColor(getResources().getColor(R.color.view_key_bg));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(50), 1);
                lp.setMargins(1, 1, 1, 1);
                row.addView(key, lp);
            }
            row.setBackgroundColor(getResources().getColor(R.color.view_keyboard_bg));
            root.addView(row);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void addDigit(String digit) {
        if (code.length() >= CODE_LENGTH) {
            return;
        }
        code.append(digit);
        showCode();
        if (code.length() == CODE_LENGTH && listener != null) {
            listener.onCodeEntered(code.toString());
        }
    }

    private void deleteDigit() {
        if (code.length() > 0) {
            code.setLength(code.length() - 1);
            showCode();
        }
    }

    private void showCode() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }

    private TextView text(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.view_text));
        return view;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
