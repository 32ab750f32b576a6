/*
 * Sets or recovers the payment password after SMS verification, with the mode taken from the
 * launching intent's type extra: "6" titles the screen as setting, and any other value as
 * recovery. The code field uses the system keyboard, while both password fields use a
 * KeyboardPopup and block selection, long-press and the system input method. Submitting requires a
 * non-empty code and two passwords that match, are six digits and pass
 * EmailValidator.isConsecutiveOrRepeated. The code, the password and the mode then go to the
 * server, and a success code closes the screen. The window is flagged secure so its content cannot
 * be captured.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine.setting;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.EmailValidator;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.KeyboardPopup;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SoftInputHelper;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置（设置）支付密码
 */
public class ResetPayPasswordActivity extends BaseActivity {

    /**
     * Static, and overwritten in initViews from the intent's type extra. The same value drives the
     * title, the validateType of both requests and the choice of success toast.
     */
    public static String operationType = "6";

    private Button sendCodeButton;
    private Button submitButton;
    private EditText codeInput;
    private SelfEditText newPassInput;
    private SelfEditText confirmPassInput;
    private TextView phoneText;

    /**
     * FLAG_SECURE is set before super.onCreate and setContentView, so the window is secure from
     * its first frame. rootView is captured after the layout is set and serves as the anchor for
     * every KeyboardPopup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置窗口禁止截屏：
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pay_password);
        initViews();
        rootView = getWindow().getDecorView();//获取rootView
    }

    /**
     * endPage here pairs with startPage in onResume, so each visible span is reported once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("设置支付密码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("设置支付密码");
    }

    /**
     * Bound to the send button in initViews, started only after a successful send and cancelled in
     * onDestroy.
     */
    private CountdownButton countdown;

    private void initViews() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        operationType = getIntent().getStringExtra("type");
        // Comparing from the literal side means a missing extra (null) simply gets the recovery
        // title.
        if("6".equals(operationType)){
            topView.setTitleText("设置支付密码");
        }else{
            topView.setTitleText("找回支付密码");
        }

        sendCodeButton = findViewById(R.id.btn_sms);
        sendCodeButton.setOnClickListener(clickListener);
        countdown = new CountdownButton(60, "%sS", "获取验证码", "#E60012", "#CCCCCC");
        countdown.bindButton(sendCodeButton);

        phoneText = findViewById(R.id.phone_nu);

        //验证码
        codeInput = findViewById(R.id.authentication_num);
        codeInput.setOnClickListener(clickListener);

        //新密码输入框
        newPassInput = findViewById(R.id.new_pass);
        bindPasswordField(newPassInput);

        //确认新密码
        confirmPassInput = findViewById(R.id.ok_new_pass);
        bindPasswordField(confirmPassInput);

        submitButton = findViewById(R.id.btn_pass);
        submitButton.setOnClickListener(clickListener);

        //呈现手机号
        String phone = NorroVanApplication.mSharedPref
                .getString("user_mobile", "");
        // Shows the stored mobile, or an empty string when none is stored, through
        // StringUtils.maskPhone.
        phoneText.setText(StringUtils.maskPhone(phone));
    }

    /**
     * Restricts a password field to the popup keyboard. Clicks go to clickListener, selection and
     * long-press are turned off, and because onCreateActionMode returns false no copy or paste
     * menu can open.
     */
    private void bindPasswordField(final SelfEditText editText) {
        editText.setOnClickListener(clickListener);
        editText.setTextIsSelectable(false);
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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

        // Touches go to onPasswordTouch, which consumes every event, so the field's own touch
        // handling never runs.
        editText.setOnTouchListener((View v, MotionEvent event) -> onPasswordTouch(editText, v, event));

        // Losing focus dismisses the popup and makes the field unfocusable, so it can only regain
        // focus through the touch or click paths that re-enable it. Gaining focus hides the system
        // soft input so that only the popup is used.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.equals(editText)) {
                    if (!hasFocus) {
                        hideKeyboard();
                        editText.setFocusable(false);
                    } else {
                        SoftInputHelper.instance.hideSoftInput(editText);
                        editText.setFocusable(true);
                    }
                }
            }
        });
    }

    /**
     * On finger lift, hides the system input, focuses this field, dismisses any open popup and
     * opens a new KeyboardPopup for it. Returning true for every action consumes the whole
     * gesture, which stops default cursor placement and the system keyboard.
     */
    private boolean onPasswordTouch(SelfEditText editText, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                SoftInputHelper.instance.hideSoftInput(editText);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                hideKeyboard();
                // A new popup is built on each lift after hideKeyboard dismissed the previous one,
                // so keyboard always refers to the latest popup, and that popup is what
                // hideKeyboard later closes.
                keyboard = new KeyboardPopup(ResetPayPasswordActivity.this, rootView, editText, true);
                if (!keyboard.isShowing()) {
                    keyboard.show();
                }
                break;
            }
        }

        //拦截触摸事件
        return true;

    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;

                case R.id.btn_sms://发送验证码
                    sendCode();
                    break;

                // The code is checked first, then validatePasswords; submitPassword runs only when
                // both pass.
                case R.id.btn_pass:
                    if (StringUtils.isEmpty(codeInput.getText().toString())) {
                        showToast("验证码为空");
                        break;
                    }
                    //新密码
                    if (validatePasswords()) {
                        submitPassword();
                    }
                    break;

                // The code field uses the system keyboard: it is made focusable and focused, and
                // the soft input is shown explicitly.
                case R.id.authentication_num:
                    codeInput.setFocusable(true);
                    codeInput.setFocusableInTouchMode(true);
                    codeInput.requestFocus();
                    SoftInputHelper.instance.showSoftInput2(codeInput);
                    break;

                // Follows the touch path for the new password and also makes the confirmation
                // field unfocusable, so only one password field takes popup input at a time; the
                // ok_new_pass case mirrors this for the confirmation field.
                case R.id.new_pass:
                    SoftInputHelper.instance.hideSoftInput(newPassInput);
                    confirmPassInput.setFocusable(false);
                    newPassInput.setFocusable(true);
                    newPassInput.setFocusableInTouchMode(true);
                    newPassInput.requestFocus();
                    hideKeyboard();
                    keyboard = new KeyboardPopup(ResetPayPasswordActivity.this, rootView, newPassInput, true);
                    if (!keyboard.isShowing()) {
                        keyboard.show();
                    }
                    break;

                case R.id.ok_new_pass:
                    SoftInputHelper.instance.hideSoftInput(confirmPassInput);
                    newPassInput.setFocusable(false);
                    confirmPassInput.setFocusable(true);
                    confirmPassInput.setFocusableInTouchMode(true);
                    confirmPassInput.requestFocus();
                    hideKeyboard();
                    keyboard = new KeyboardPopup(ResetPayPasswordActivity.this, rootView, confirmPassInput, true);
                    if (!keyboard.isShowing()) {
                        keyboard.show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * Checks run in order and stop with a toast at the first failure: new password non-empty,
     * confirmation non-empty, both equal, a six-character numeric format, and no rejection by
     * isConsecutiveOrRepeated. Values come from getPasses() rather than getText().
     */
    private boolean validatePasswords() {
        String password = newPassInput.getPasses();
        if (StringUtils.isEmpty(password)) {
            showToast("请输入新登录密码！");
            return false;
        }

        String confirm = confirmPassInput.getPasses();

        if (StringUtils.isEmpty(confirm)) {
            showToast("请再次输入新登录密码！");
            return false;
        }

        if (!password.equals(confirm)) {
            showToast("两次输入的新密码不一致！");
            return false;
        }

        // The || short-circuits, so isNumeric only sees six-character input. For example, "12345"
        // fails on length, while "123456" passes here and goes on to isConsecutiveOrRepeated.
        if (password.length() != 6 || !StringUtils.isNumeric(password)) {
            showToast("请输入格式正确的密码");
            return false;
        }

        if(EmailValidator.isConsecutiveOrRepeated(password)){
            showToast("请输入不连续重复的密码");
            return false;
        }

        return true;
    }

    /**
     * Requests an SMS code for the session's account, with validateType set to the current mode.
     * The countdown starts only on ApiCode.SUCCESS.
     */
    private void sendCode() {
        try {
            Map<String, String> map = new HashMap<>();
            
            map.put("validateType", operationType);
            NetWorks.HsyMerchantSessionIdObtainValidateInfo(map, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData data) {
                    if (ApiCode.SUCCESS.equals(data.getCode())) {
                        showToast("验证码已发送，请注意查收！");
                        countdown.start();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the code, the password from getPasses() and the mode, and hides the loading indicator
     * on completion or error. Every response message is recorded in analytics. Only code "00"
     * shows the mode-specific toast and closes the screen; any other code leaves it open.
     */
    private void submitPassword() {
        try {
            showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("validateMsg", codeInput.getText().toString());
            map.put("payPwd", newPassInput.getPasses());
            map.put("validateType",operationType);

            NetWorks.HsyPayPwdSetting(map, this, new CommDataObserver<CommonData>(this) {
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
                    AnalyticsHelper.recordCountEvent("appSetPayPwd", data.getMessage());
                    if (data.getCode().equals("00")) {
                        if(operationType.equals("6")){
                            showToast("设置成功!");
                        }else{
                            showToast("找回成功!");
                        }
                        onBackPressed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the most recent popup. It stays null until a password field is first touched or
     * clicked, which is why hideKeyboard checks for null.
     */
    private KeyboardPopup keyboard;
    private View rootView;

    /**
     * Dismisses only a popup that exists and is showing, so it is harmless to call before any
     * popup was opened or after it closed.
     */
    private void hideKeyboard() {
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
        }
    }

    /**
     * Cancels the countdown and dismisses any open popup as the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdown.cancel();
        hideKeyboard();
    }
}
