/*
 * Runs a password recovery in three steps. The user enters an 11-digit phone number and requests
 * an SMS code of validateType "2". The code is then sent for verification, and on a "00" reply the
 * returned token data is kept in validResult and the pass_v panel with the new-password fields is
 * shown. The reset request sends that token and session id together with the new password. Every
 * request signs the plaintext parameter map first and then overwrites the phone number (and
 * password) with encrypted values. A Handler counts the SMS button down from 60 after a code is
 * sent, and the password fields use a popup keyboard instead of the system input method.
 */
package com.norrovan.good.collecting.silver.ui.fragment.start;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import rx.Observer;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.DialogUtil;
import com.norrovan.good.collecting.silver.common.uitls.SignUtil;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.bean.AppHsyMerchantMsgValid;
import com.norrovan.good.collecting.silver.common.bean.AppHsyMerchantMsgValidBean;
import com.norrovan.good.collecting.silver.common.bean.BaseNetCode;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.keyboard.InputPopupWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LossPassFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private EditText phoneEdit, authCodeEdit, newPassEdit, confirmPassEdit;
    private InputPopupWindow keyboardHelper;
    private Button smsButton, nextButton, resetButton;
    /**
     * Set only by a successful verifySmsCode; resetPassword reads its validation token and session
     * id, so that call needs this value to be non-null.
     */
    private AppHsyMerchantMsgValid validResult;
    /**
     * Replaced on each verify or reset call; the observer callbacks dismiss whatever dialog the
     * field holds when they run.
     */
    protected Dialog progressDialog = null;
    /**
     * Seconds left on the SMS button label, shared by the request observer and countdownHandler,
     * and put back to 60 when the countdown ends.
     */
    private int countdown = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the views only once, so a later call reuses the same view and the
        // text typed into it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_loss_pass, container, false);
            initViews();
        }
        // A reused view can still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        ((TopView) rootView.findViewById(R.id.stop_view)).setOnclick(this);
        smsButton = (Button) rootView.findViewById(R.id.btn_sms);
        smsButton.setOnClickListener(this);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_nu);
        // The text fields get click listeners so that onClick can make them focusable again and
        // show the system input method.
        phoneEdit.setOnClickListener(this);
        authCodeEdit = (EditText) rootView.findViewById(R.id.authentication_num);
        authCodeEdit.setOnClickListener(this);
        newPassEdit = (EditText) rootView.findViewById(R.id.new_pass);
        confirmPassEdit = (EditText) rootView.findViewById(R.id.ok_new_pass);
        // Both password fields get the same setup: no text selection menu, and the popup keyboard
        // on tap.
        setupPasswordField(newPassEdit);
        setupPasswordField(confirmPassEdit);
        nextButton = (Button) rootView.findViewById(R.id.btn_pass);
        nextButton.setOnClickListener(this);
        resetButton = (Button) rootView.findViewById(R.id.pass_reset);
        resetButton.setOnClickListener(this);
    }

    /**
     * 弹出自定义密码KEY
     */
    private void showPasswordKeyboard(EditText mEditText) {
        // Hides the system input method first so it does not appear together with the popup
        // keyboard.
        hideSoftInput(mEditText);
        // The field may have been made non-focusable when it last lost focus (see
        // setupPasswordField), so focusability is restored before requestFocus.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // A new popup is built on every tap and stored in keyboardHelper, which
        // hidePasswordKeyboard checks later.
        keyboardHelper = new InputPopupWindow(getActivity(), null, mEditText);
        keyboardHelper.showKeyboard();
    }

    private void setupPasswordField(final EditText mEditText) {
        // Turning off selection and long click, and returning false from onCreateActionMode, keeps
        // the cut/copy/paste menu from opening on a password.
        mEditText.setTextIsSelectable(false);
        mEditText.setLongClickable(false);
        mEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        // A tap reaches the new_pass or ok_new_pass case in onClick, which opens the popup
        // keyboard.
        mEditText.setOnClickListener(this);
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.equals(mEditText)) {
                    // On focus loss the popup is hidden and the field made non-focusable, so the
                    // next tap is delivered as a click that reopens the keyboard through onClick.
                    if (hasFocus == false) {
                        hidePasswordKeyboard();
                        mEditText.setFocusable(false);
                    } else {
                        // On focus gain the system input method is hidden so only the popup
                        // keyboard is used.
                        hideSoftInput(mEditText);
                        mEditText.setFocusable(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back works in two levels. If the new-password panel is open, it is closed and
                // the user returns to the phone and code step. Otherwise the activity shows the
                // login page, and all four fields and the panel are cleared for the next visit.
                if (rootView.findViewById(R.id.pass_v).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.pass_v).setVisibility(View.GONE);
                } else {
                    ((StartActivity) getActivity()).showLoginPage();
                    newPassEdit.setText("");
                    phoneEdit.setText("");
                    authCodeEdit.setText("");
                    confirmPassEdit.setText("");
                    rootView.findViewById(R.id.pass_v).setVisibility(View.GONE);
                }
                break;
            case R.id.btn_sms:
                // The button is disabled right away to block repeat taps while the request runs;
                // the observer enables it again on error or on a reply that is not "00".
                if (validatePhone()) {
                    requestSmsCode();
                    smsButton.setEnabled(false);
                }
                break;
            case R.id.btn_pass:
                // Only emptiness is checked here; whether the code is correct is decided by the
                // server in verifySmsCode.
                if (StringUtils.isEmpty(authCodeEdit.getText().toString())) {
                    ToastUtils.show(getActivity(), "验证码为空");
                } else {
                    verifySmsCode();
                }
                break;
            case R.id.phone_nu:
                // The field is made focusable and focused first, because showSoftInput acts only
                // on the view that has focus.
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);
                phoneEdit.requestFocus();
                showSoftInput3(phoneEdit);
                break;
            case R.id.authentication_num:
                authCodeEdit.setFocusable(true);
                authCodeEdit.setFocusableInTouchMode(true);
                authCodeEdit.requestFocus();
                showSoftInput3(authCodeEdit);
                break;
            case R.id.new_pass:
                showPasswordKeyboard(newPassEdit);
                break;
            case R.id.ok_new_pass:
                showPasswordKeyboard(confirmPassEdit);
                break;
            case R.id.pass_reset:
                // validateNewPassword shows its own toast when it fails, so nothing more is done
                // here.
                if (validateNewPassword()) {
                    resetPassword();
                }
                break;

        }
    }

    /**
     * 验证密码
     */
    private boolean validateNewPassword() {
        // The checks run in order and stop at the first failure with a toast: empty, shorter than
        // 6, only digits, only letters, confirmation empty, confirmation different. For example,
        // "123456" fails the digits check, while "abc123" passes and must then equal the
        // confirmation field.
        String newPassword = newPassEdit.getText().toString();
        if (StringUtils.isEmpty(newPassword)) {
            ToastUtils.show(getActivity(), "请输入新登录密码！");
            return false;
        } else if (newPassword.length() < 6) {
            ToastUtils.show(getActivity(), "新登录密码不能少于6位！");
            return false;
        } else {
            // matches() needs the whole string to match, so this holds only when every character
            // is a digit. A value containing any symbol, such as "abcde!", passes both pattern
            // checks.
            String regContent = "[0-9]*";
            Pattern p1 = Pattern.compile(regContent);
            Matcher matcher = p1.matcher(newPassword);
            if (matcher.matches()) {
                ToastUtils.show(getActivity(), "输入的新密码不能是纯数字,必须是数字与字母结合！");
                return false;
            } else {
                regContent = "[a-zA-Z]*";
                p1 = Pattern.compile(regContent);
                matcher = p1.matcher(newPassword);
                if (matcher.matches()) {
                    ToastUtils.show(getActivity(), "输入的新密码不能是纯字母,必须是数字与字母结合！");
                    return false;
                } else {
                    String newPassword2 = confirmPassEdit.getText().toString();
                    if (StringUtils.isEmpty(newPassword2)) {
                        ToastUtils.show(getActivity(), "请再次输入新登录密码！");
                        return false;
                    } else if (!newPassword.equals(newPassword2)) {
                        ToastUtils.show(getActivity(), "两次输入的新密码不一致！");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 验证手机号
     */
    private boolean validatePhone() {
        // Only the trimmed length is checked: exactly 11 characters passes, whatever they are.
        String nu = phoneEdit.getText().toString().trim();
        if (nu.length() != 11) {
            ToastUtils.show(getContext(), "请输入11位手机号码！");
            return false;
        }
        return true;
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        try {
            Map<String, String> params = new HashMap<>();
            // This SMS request is type "2", while registration uses "1".
            params.put("validateType", "2");
            params.put("mobile", phoneEdit.getText().toString());
            // 签名基于明文参数，之后再加密手机号
            String sign = SignUtil.sign("YOUR_SIGN_KEY", params);
            params.put("sign", sign);
            // Putting the same key again replaces the plaintext number, so only the encrypted
            // value is sent next to the signature.
            params.put("mobile", SignUtil.encrypt(phoneEdit.getText().toString(), "YOUR_SIGN_KEY"));
            NetWorks.AppHsyMerchantValidateMsg(params, new Observer() {
                @Override
                public void onNext(Object t) {
                    // The Observer is raw, so this cast is not checked at compile time and relies
                    // on the call delivering a BaseNetCode.
                    BaseNetCode data = (BaseNetCode) t;
                    handleSmsResult(data);
                }

                @Override
                public void onError(Throwable e) {
                    // A network failure only enables the button again so the user can retry; no
                    // message is shown.
                    smsButton.setEnabled(true);
                }

                @Override
                public void onCompleted() {

                }

                public void handleSmsResult(BaseNetCode data) {
                    // The server message is shown whatever the result, before the success check.
                    ToastUtils.show(getActivity(), data.getMessage());
                    // "00" means the code was sent. The label shows "60s" at once and the first
                    // countdown tick is posted one second later.
                    if ("00".equals(data.getCode())) {
                        ToastUtils.show(getActivity(), "验证码已发送，请注意查收！");
                        smsButton.setEnabled(false);
                        smsButton.setText(countdown + "s");
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        smsButton.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验手机
     */
    private void verifySmsCode() {
        try {
            // The loading dialog stays up until the observer's onCompleted or onError dismisses
            // it.
            progressDialog = DialogUtil.showLoadingDialog(getContext(), "正在校验手机号...");
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phoneEdit.getText().toString());
            params.put("validateType", "2");
            params.put("validateMsg", authCodeEdit.getText().toString());
            // The signature covers mobile, validateType and validateMsg in plaintext; mobile is
            // then replaced by its encrypted value.
            String sign = SignUtil.sign("YOUR_SIGN_KEY", params);
            params.put("sign", sign);
            params.put("mobile", SignUtil.encrypt(phoneEdit.getText().toString(), "YOUR_SIGN_KEY"));
            NetWorks.AppHsyMerchantMsgValid(params, new Observer() {
                @Override
                public void onNext(Object t) {
                    AppHsyMerchantMsgValidBean data = (AppHsyMerchantMsgValidBean) t;
                    handleValidResult(data);
                }

                @Override
                public void onCompleted() {
                    // The null and isShowing checks avoid acting on a missing or already dismissed
                    // dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void handleValidResult(AppHsyMerchantMsgValidBean data) {
                    // On "00" the token data is kept for resetPassword and the new-password panel
                    // is shown. Any other code leaves the user on this step with the server
                    // message.
                    if (data.getCode().equals("00")) {
                        validResult = data.getData();
                        rootView.findViewById(R.id.pass_v).setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show(getActivity(), data.getMessage());
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 重设密码
     */
    private void resetPassword() {
        try {
            progressDialog = DialogUtil.showLoadingDialog(getContext(), "正在重置密码...");
            Map<String, String> params = new HashMap<>();
            // The token and session id from the verify step link this reset to the verified phone
            // number.
            params.put("tokenValidMsg", validResult.getValidToken());
            params.put("simuSessionId", validResult.getSimuSessionId());
            params.put("mobile", phoneEdit.getText().toString());
            params.put("newLoginPwd", newPassEdit.getText().toString());
            // The signature covers all four plaintext values; after that both mobile and
            // newLoginPwd are replaced by encrypted values.
            String sign = SignUtil.sign("YOUR_SIGN_KEY", params);
            params.put("sign", sign);
            params.put("mobile", SignUtil.encrypt(phoneEdit.getText().toString(), "YOUR_SIGN_KEY"));
            params.put("newLoginPwd", SignUtil.encrypt(newPassEdit.getText().toString(),
                    "YOUR_SIGN_KEY"));
            NetWorks.AppHsyMerchantPwdReSet(params, new Observer() {
                @Override
                public void onNext(Object t) {
                    BaseNetCode data = (BaseNetCode) t;
                    handleResetResult(data);
                }

                @Override
                public void onCompleted() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void handleResetResult(BaseNetCode data) {
                    // On success a toast is shown and the activity switches to the login page.
                    if (data.getCode().equals("00")) {
                        ToastUtils.show(getContext(), "修改成功，返回登录!");
                        ((StartActivity) getActivity()).showLoginPage();
                    } else {
                        ToastUtils.show(getActivity(), data.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each "what == 1" message is one tick. Above zero, it decrements, updates the label and posts
     * the next tick one second later. At zero, it restores the label text, enables the button and
     * resets countdown to 60. Starting from "60s", the label runs 59s … 0s, and the button comes
     * back on the 61st tick.
     */
    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countdown <= 0) {
                    countdown = 60;
                    smsButton.setText("重获验证码");
                    smsButton.setEnabled(true);
                } else {
                    --countdown;
                    smsButton.setText(countdown + "s");
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }

        ;
    };

    @Override
    public void onDestroy() {
        // Removing all pending ticks stops the handler from touching smsButton after the fragment
        // is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 隐藏密码键盘
     */
    private void hidePasswordKeyboard() {
        // Acts only on the popup last stored by showPasswordKeyboard.
        if (keyboardHelper != null && keyboardHelper.isKeyboardShowing()) {
            keyboardHelper.hideKeyboard();
        }
    }

    /**
     * SHOW_IMPLICIT asks for the input method as an implicit request, for the view that already
     * has focus.
     */
    public void showSoftInput3(View v) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the input method using the window token of the given view, with no flags.
     */
    public void hideSoftInput(View v) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
