/*
 * Bottom-sheet password dialog: keys from the keyboard arrive in onKeyInput(), each digit is
 * stored encrypted in passwordParts and shown as one '*' in maskBuffer, and the mask is pushed to
 * the PasswordView after every key. The confirm button decrypts and joins the parts through
 * getPassword() and passes both the result and the encrypted parts to the PasswordCallback; the
 * forget link also goes to that callback. Parts passed in the "oldPass" argument are restored in
 * onCreate() and masked in onViewCreated(). Dismissing the dialog empties both buffers.
 */
package com.norrovan.good.collecting.silver.common.uitls.paypass;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.CipherUtil;
import com.chanpay.library.alipaykeypad.PasswordCallback;
import com.chanpay.library.alipaykeypad.view.MDProgressBar;
import com.chanpay.library.alipaykeypad.view.PasswordKeyboard;
import com.chanpay.library.alipaykeypad.view.PasswordView;

import java.util.ArrayList;

public class PasswordKeypad extends DialogFragment implements View.OnClickListener, MDProgressBar.OnPasswordCorrectlyListener, PasswordKeyboard.OnKeyboardInputListener {

    /**
     * Read from the "hideForget" argument; when true the forget link is hidden and the confirm
     * button reads "确认" instead of "确认付款".
     */
    private boolean hideForget;
    private PasswordCallback callback;
    private PasswordView passwordView;
    private TextView errorMsg;
    PasswordKeyboard keyboard;
    private RelativeLayout contentLayout;
    /**
     * While true, an error message stays on screen as digits are typed; when false, the next digit
     * key clears it.
     */
    private boolean keepErrorOnInput = true;
    /**
     * Zero leaves the PasswordView at its own default length.
     */
    private int passwordCount;
    private MDProgressBar progressBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_keypad, container, false);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored parts are added as they are, so they must already be in the encrypted form that
        // getPassword() decrypts.
        if (getArguments() != null) {
            hideForget = getArguments().getBoolean("hideForget");
            ArrayList<String> old = getArguments().getStringArrayList("oldPass");
            if (old != null) {
                passwordParts.addAll(old);
            }
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window spans the full display width, keeps its own height and sits at the bottom of
        // the screen.
        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(dm.widthPixels,
                window.getAttributes().height);
        window.setWindowAnimations(R.style.bottomShowStyle);
        window.setGravity(Gravity.BOTTOM);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorMsg = (TextView) view.findViewById(R.id.error_msg);
        TextView forgetBtn = (TextView) view.findViewById(R.id.forget_password);
        forgetBtn.setVisibility(hideForget ? View.GONE : View.VISIBLE);
        TextView cancelDialog = (TextView) view.findViewById(R.id.cancel_dialog);
        TextView confirmPassword = (TextView) view.findViewById(R.id.confirm_password);
        confirmPassword.setText(hideForget ? "确认" : "确认付款");
        contentLayout = (RelativeLayout) view.findViewById(R.id.password_content);
        progressBar = ((MDProgressBar) view.findViewById(R.id.password_progressBar));
        progressBar.setOnPasswordCorrectlyListener(this);
        passwordView = (PasswordView) view.findViewById(R.id.password_inputBox);
        // Takes effect only if setPasswordLength() was called before the view was created.
        if (passwordCount > 0) {
            passwordView.setPasswordCount(passwordCount);
        }
        keyboard = (PasswordKeyboard) view.findViewById(R.id.password_keyboard);
        keyboard.setOnPasswordInputListener(this);
        cancelDialog.setOnClickListener(this);
        confirmPassword.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);

        // Rebuilds the mask to match the restored parts: three parts give "***".
        if (passwordParts != null && passwordParts.size() > 0) {
            while (maskBuffer.length() < passwordParts.size()) {
                maskBuffer.append("*");
            }
            passwordView.setPassword(maskBuffer);
        }

    }

    public void setPasswordLength(int count) {
        this.passwordCount = count;
    }

    /**
     * Confirm and forget act, and close the dialog, only when a callback is set; without one the
     * dialog stays open. Cancel always closes it.
     */
    @Override
    public void onClick(View v) {
        if (R.id.cancel_dialog == v.getId()) {
            this.dismiss();
        } else if (R.id.confirm_password == v.getId()) {
            if (callback != null) {
                callback.onPasswordComplete(getPassword());
                callback.onPasswordParts(passwordParts);
                this.dismiss();
            }
        } else if (R.id.forget_password == v.getId()) {
            if (callback != null) {
                callback.onForgetPassword();
                this.dismiss();
            }
        }
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPasswordCorrectly() {
        if (callback != null) {
            callback.onPasswordCorrectly();
        }
    }

    /**
     * The delete key removes the last part and the last '*' together, and only when both buffers
     * hold something, so the two stay the same length. Any other label except OK adds one
     * encrypted part and one '*'. The view is refreshed at the end of the method.
     */
    @Override
    public void onKeyInput(String key) {
        if ("删除".equals(key)) {
            if (passwordParts.size() > 0) {
                if (maskBuffer.length() > 0) {
                    removePassword(passwordParts.size() - 1);
                    maskBuffer.deleteCharAt(maskBuffer.length() - 1);
                }
            }

        } else if ("OK".equals(key)) {
            this.dismiss();
        } else {
            if (!keepErrorOnInput && !TextUtils.isEmpty(errorMsg.getText())) {
                errorMsg.setText("");
            }

            // The "空格" label and an empty label, such as the blank key, add nothing.
            if (key.equals("空格") || key.equals("")) {
                return;
            }

            // Input stops at six characters whatever setPasswordLength() was given: with "******"
            // shown, a seventh digit is ignored.
            if (maskBuffer.length() >= 6) {
                return;
            }

            addPassword(key);
            maskBuffer.append("*");
        }
        passwordView.setPassword(maskBuffer);
    }

    // Each entered digit is kept encrypted; the mask buffer only holds one '*' per digit.
    private ArrayList<String> passwordParts = new ArrayList<>();
    /**
     * The same object is handed to PasswordView on every refresh and is edited in place.
     */
    private StringBuffer maskBuffer = new StringBuffer();

    /**
     * Decrypts each part with ApiCode.getKey() and joins them in entry order, so parts for 1, 2
     * and 3 give "123". A part that fails to decrypt is printed and skipped, which makes the
     * result shorter than the mask.
     */
    public String getPassword() {
        String pass = "";

        for (String key : passwordParts) {
            try {
                pass += CipherUtil.decrypt(key, ApiCode.getKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pass;
    }

    /**
     * On an encryption failure the exception is printed and nothing is added to the list.
     */
    public void addPassword(String key) {
        try {
            passwordParts.add(CipherUtil.encrypt(key, ApiCode.getKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An index outside the list is caught and printed instead of thrown.
     */
    public void removePassword(int index) {
        try {
            passwordParts.remove(index);
        } catch (IndexOutOfBoundsException ioe) {
            ioe.printStackTrace();
        }
    }

    public void clearPasswords() {
        // Removing the list's own elements from itself leaves it empty.
        passwordParts.removeAll(passwordParts);
    }

    /**
     * Both buffers are emptied here, so a fragment shown again starts with no input; the mask is
     * cleared in place and the view is refreshed with it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        clearPasswords();
        passwordView.setPassword(maskBuffer.delete(0, maskBuffer.length()));
    }
}
