/*
 * Lets a user reset a forgotten login password in three steps: request an SMS code for a phone
 * number, have the server check that code, then send the new password with the token the check
 * returns. One click listener drives the buttons and plain text fields. The two password fields
 * take input only from a custom KeyboardPopup, with selection, long-press and the system input
 * method suppressed. The code check stores its parsed reply in a field, and the reset request
 * reads it, so the reset must run only after a successful check.
 */
package com.norrovan.good.collecting.silver.ui.activity.start;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.AppHsyMerchantMsgValid;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.EmailValidator;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.KeyboardPopup;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SoftInputHelper;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LossPassActivity extends BaseActivity {

    /**
     * Built in initViews and bound to the SMS button; it starts only after a successful SMS
     * request and is cancelled in onDestroy.
     */
    private CountdownButton countdownButton;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private SelfEditText confirmPassEdit;
    private SelfEditText newPassEdit;
    private Button smsButton;
    private Button submitButton;

    /**
     * Stays null until verifySmsCode gets a "00" reply; resetPassword reads the token and session
     * id from it.
     */
    private AppHsyMerchantMsgValid validResult;
    /**
     * Holds the most recently created popup, so hideKeyboard can dismiss it when a field loses
     * focus or a new popup replaces it.
     */
    private KeyboardPopup keyboard;
    private View decorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // FLAG_SECURE is set before the window content is built, so screenshots and screen
        // recording of this password form are blocked.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_loss_pass);

        decorView = getWindow().getDecorView();

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startPage in onResume under the same page name, so analytics records only
        // the time this screen is in the foreground.
        AnalyticsHelper.endPage("忘记密码和找回密码");
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("忘记密码和找回密码");
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.stop_view);
        // clickListener is already set here because field initializers run when the activity is
        // constructed, before onCreate calls initViews.
        topView.setOnclick(clickListener);

        smsButton = (Button) findViewById(R.id.btn_sms);
        smsButton.setOnClickListener(clickListener);
        phoneEdit = (EditText) findViewById(R.id.phone_nu);
        phoneEdit.setOnClickListener(clickListener);
        authCodeEdit = (EditText) findViewById(R.id.authentication_num);
        authCodeEdit.setOnClickListener(clickListener);
        newPassEdit = (SelfEditText) findViewById(R.id.new_pass);
        bindPasswordField(newPassEdit);
        confirmPassEdit = (SelfEditText) findViewById(R.id.ok_new_pass);
        bindPasswordField(confirmPassEdit);
        submitButton = (Button) findViewById(R.id.btn_pass);
        submitButton.setOnClickListener(clickListener);

        //倒计时对象
        countdownButton = new CountdownButton(60, "%sS", "获取验证码", "#E60012", "#CCCCCC");
        // The button shows the "get code" label until startCountdown runs, then counts down from
        // 60 using the "%sS" format.
        countdownButton.bindButton(smsButton);
    }

    /**
     * Blocks selecting, long-pressing and the copy/paste action mode on a password field, then
     * routes its focus and touch events to the custom-keyboard handlers below.
     */
    private void bindPasswordField(SelfEditText passwordField) {
        passwordField.setTextIsSelectable(false);
        passwordField.setLongClickable(false);
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut, copy or paste menu appears.
        passwordField.setCustomSelectionActionModeCallback(new ActionMode.Callback(){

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
        passwordField.setOnClickListener(clickListener);
        passwordField.setOnFocusChangeListener((view, hasFocus)->onPasswordFocusChanged(passwordField, view, hasFocus));
        passwordField.setOnTouchListener((view, motionEvent)->onPasswordTouch(passwordField, view, motionEvent));
    }

    /**
     * On losing focus, the popup is dismissed and the field made unfocusable, so the next tap must
     * go through onPasswordTouch, which restores focus and reopens the keyboard.
     */
    private void onPasswordFocusChanged(SelfEditText passwordField, View view, boolean b) {
        if (view.equals(passwordField)) {
            if (!b) {
                hideKeyboard();
                passwordField.setFocusable(false);
            } else {
                // Gaining focus hides the system input method, so only the popup keyboard can type
                // into this field.
                SoftInputHelper.instance.hideSoftInput(passwordField);
                passwordField.setFocusable(true);
            }
        }
    }

    /**
     * Returns true for every event, consuming it so the field's default touch handling does not
     * run; only ACTION_UP does any work.
     */
    private boolean onPasswordTouch(SelfEditText passwordField, View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // 隐藏系统输入法
                SoftInputHelper.instance.hideSoftInput(passwordField);

                passwordField.setFocusable(true);
                passwordField.setFocusableInTouchMode(true);
                passwordField.requestFocus();

                hideKeyboard();
                // A new popup is built on every tap-up and tied to the touched field, after the
                // earlier one was dismissed above. Switching between the two password fields
                // therefore moves typing to the field just tapped.
                keyboard = new KeyboardPopup(this, decorView, passwordField, 20);
                if (!keyboard.isShowing()) {
                    keyboard.show();
                }
                break;
        }
        return true;
    }


    /**
     * 点击监听
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pass:
                    // Checks run in order (phone number, non-empty code, then the password rules)
                    // and stop at the first failure with a toast. Only when all pass does the
                    // server chain start: verifySmsCode, then resetPassword.
                    if(checkPhoneNumber()) {
                        if(StringUtils.isEmpty(authCodeEdit.getText().toString())) {
                            showToast("验证码为空");
                        } else if(checkNewPassword()) {
                            verifySmsCode();
                        }
                    }
                    break;
                case R.id.btn_sms:
                    if (!checkPhoneNumber())
                        return;
                    requestSmsCode();
                    break;
                case R.id.back:
                    finish();
                    break;
                // The phone and code fields use the system input method, unlike the password
                // fields, which use the popup keyboard.
                case R.id.phone_nu:
                case R.id.authentication_num:
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    SoftInputHelper.instance.showSoftInput2((EditText) v);
                    break;
                default:
                    break;
            }
        }
    };


    private void hideKeyboard() {
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
        }
    }

    // 校验新密码
    private boolean checkNewPassword() {
        // getPasses, not getText, is read here because the password text comes from the custom
        // field.
        String passes = this.newPassEdit.getPasses();
        if(StringUtils.isEmpty(passes)) {
            showToast("请输入新登录密码！");
            return false;
        } else if(passes.length() < 6) {
            showToast("新登录密码不能少于6位！");
            return false;
        } else if(Pattern.compile("[0-9]*").matcher(passes).matches()) {
            showToast("输入的新密码不能是纯数字,必须是数字与字母结合！");
            return false;
        } else if(Pattern.compile("[a-zA-Z]*").matcher(passes).matches()) {
            showToast("输入的新密码不能是纯字母,必须是数字与字母结合！");
            return false;
        }

        String passes1 = this.confirmPassEdit.getPasses();
        if(StringUtils.isEmpty(passes1)) {
            showToast("请再次输入新登录密码！");
            return false;
        } else if(!passes.equals(passes1)) {
            showToast("两次输入的新密码不一致！");
            return false;
        }
        return true;
    }

    private boolean checkPhoneNumber() {
        // Length is checked on the trimmed text, but the validator below gets the untrimmed text,
        // so surrounding spaces pass this check and then reach the validator as typed.
        if (phoneEdit.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        } else if(!EmailValidator.isValid(phoneEdit.getText().toString())){
            showToast("请输入正确的手机号码！");
            return false;
        }else{
            return true;
        }

    }

    /**
     * 获取第一步短信验证码
     */
    private void requestSmsCode () {
        try {
            showLoading();
            Map<String, String> smsData = new HashMap<>();
            smsData.put("validateType", "2");
            smsData.put("mobile", phoneEdit.getText().toString());

            // Loading is hidden in both onCompleted and onError, so the spinner clears whether the
            // request ends normally or fails.
            NetWorks.AppHsyMerchantValidateMsg(smsData, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData data) {
                    // The countdown starts only on ApiCode.SUCCESS, so the SMS button stays usable
                    // for a retry when the server refuses the request.
                    if (ApiCode.SUCCESS.equals(data.getCode())) {
                        showToast("验证码已发送，请注意查收！");
                        countdownButton.startCountdown();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request land here; they are
            // printed and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * 进行第一步短信验证
     */
    private void verifySmsCode() {
        try {
            showLoading("正在校验手机号...");
            Map<String, String> smsData = new HashMap<>();
            smsData.put("mobile", phoneEdit.getText().toString());
            smsData.put("validateType", "2");
            // The code is sent exactly as typed; the only local check was that it is not empty.
            smsData.put("validateMsg", authCodeEdit.getText().toString());

            NetWorks.AppHsyMerchantMsgValid(smsData, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData data) {
                    // Only a "00" reply is parsed and moves on to the reset; any other code leaves
                    // validResult unchanged and stops the chain.
                    if (data.getCode().equals("00")) {
                        validResult = GsonUtil.gsonToObject(data, AppHsyMerchantMsgValid.class);
                        resetPassword();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     */
    private void resetPassword() {
        try {
            showLoading("正在重置密码...");
            Map<String, String> passWdData = new HashMap<>();
            // The token and session id come from the earlier code check and send it on to the
            // reset call.
            passWdData.put("tokenValidMsg", validResult.getValidToken());
            passWdData.put("simuSessionId", validResult.getSimuSessionId());
            passWdData.put("mobile", phoneEdit.getText().toString());
            // The new password is read again at this point, so edits made while verification was
            // in progress are what get sent.
            passWdData.put("newLoginPwd", newPassEdit.getPasses());
            NetWorks.AppHsyMerchantPwdReSet(passWdData, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData data) {
                    // The analytics event is recorded for every reply reaching onSuccess, with the
                    // server message, whatever its code.
                    AnalyticsHelper.recordCountEvent("appLoss",data.getMessage());
                    if (data.getCode().equals("00")) {
                        showToast("修改成功，返回登录!");
                        // Closing the screen on success returns the user to whatever activity
                        // started this one.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the button after the activity is
        // destroyed.
        countdownButton.cancelCountdown();
    }




}
