/*
 * Changes the payment password through an in-app KeyboardPopup instead of the system input method.
 * Each field blocks copy menus, opens a new popup when tapped and closes it when focus leaves. The
 * shared click listener can also focus one field, make the other two non-focusable and reopen the
 * popup for it. Submit runs checkInput and sends the old and new values in a single request with
 * no token step. Success closes only this screen, one listed code sends the user to login and
 * clears the activity stack, and the xian_tv view hands off to ResetPayPasswordActivity.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.EmailValidator;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.start.LoginActivity;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.KeyboardPopup;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SoftInputHelper;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改 - 支付密码
 */
public class ModifyPayPasswordActivity extends BaseActivity {
    private SelfEditText currentPass;
    private SelfEditText newPass;
    private SelfEditText confirmPass;
    private Button submitButton;
    /**
     * Holds the last popup opened from either the touch handler or a click branch; it is null
     * until the first one is opened.
     */
    private KeyboardPopup keyboard;
    /**
     * 键盘依赖的界面
     */
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is added after the base onCreate but before inflating content; it keeps the
        // window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_modify_pay_password);
        decorView = getWindow().getDecorView();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("修改支付密码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("修改支付密码");
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        currentPass = (SelfEditText) findViewById(R.id.current_pass);
        newPass = (SelfEditText) findViewById(R.id.new_pass);
        confirmPass = (SelfEditText) findViewById(R.id.ok_new_pass);
        submitButton = (Button) findViewById(R.id.submit_pass);
        submitButton.setOnClickListener(clickListener);
        // The xian_tv view, the submit button, the top bar and the fields all share one listener
        // that dispatches on view id.
        findViewById(R.id.xian_tv).setOnClickListener(clickListener);
        setupEditText(currentPass);
        setupEditText(newPass);
        setupEditText(confirmPass);
    }

    private void setupEditText(SelfEditText editText) {
        editText.setOnClickListener(clickListener);

        // Turning off selection and long click, with an action-mode callback whose create step
        // returns false, stops copy and paste on these fields.
        editText.setTextIsSelectable(false);
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        editText.setOnTouchListener((v, event) -> onEditTextTouch(editText, v, event));

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the popup and leaves the field non-focusable until a tap or
                // a click branch makes it focusable again. Gaining focus hides system soft input
                // through SoftInputHelper.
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
     * On ACTION_UP this hides system input, focuses the field, dismisses any open popup and shows
     * a new one for it. Returning true consumes every action, so the view's own touch handling,
     * including cursor placement and the click a tap would produce, does not run.
     */
    private boolean onEditTextTouch(SelfEditText text, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                SoftInputHelper.instance.hideSoftInput(text);
                text.setFocusable(true);
                text.setFocusableInTouchMode(true);
                text.requestFocus();
                // Each tap dismisses the previous popup before replacing the stored one.
                hideKeyboard();
                keyboard = new KeyboardPopup(this, decorView, text, true);
                if (!keyboard.isShowing()) {
                    keyboard.show();
                }
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * Checks stop at the first failure with a toast, in this order: current present, new present,
     * confirmation present, the two new values equal, then format, then the EmailValidator check.
     * Because equality is tested before format, "12345" typed twice reports a format error, while
     * "123456" against "123457" reports a mismatch first.
     */
    private boolean checkInput() {
        String cPass = currentPass.getPasses();
        if (StringUtils.isEmpty(cPass)) {
            showToast("请输入原支付密码！");
            return false;
        }
        //6位纯数字 非连续
        String nPass = newPass.getPasses();
        if (StringUtils.isEmpty(nPass)) {
            showToast("请输入新支付密码！");
            return false;
        }
        String ncPass = confirmPass.getPasses();
        if (StringUtils.isEmpty(ncPass)) {
            showToast("请再次输入新支付密码！");
            return false;
        }
        if (!nPass.equals(ncPass)) {
            showToast("两次输入的新密码不一致！");
            return false;
        }
        // The format test needs exactly six characters that StringUtils.isNumeric accepts, so
        // "12a456" and "1234567" fail. Only a value that passes reaches isConsecutiveOrRepeated,
        // and whatever that flags is rejected.
        if (nPass.length() != 6 || !StringUtils.isNumeric(nPass)) {
            showToast("请输入格式正确的密码");
            return false;

        } else if(EmailValidator.isConsecutiveOrRepeated(nPass)){
            showToast("请输入不连续重复的密码");
            return false;
        }
        return true;
    }

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;

                case R.id.submit_pass:
                    if (checkInput()) {

                        submitPayPasswordChange();
                    }
                    break;
                case R.id.xian_tv:
                    // Opens ResetPayPasswordActivity with extra "type" set to "7", then finishes
                    // this screen through onBackPressed.
                    startActivity(new Intent(ModifyPayPasswordActivity.this, ResetPayPasswordActivity.class).putExtra("type", "7"));
                    onBackPressed();
                    break;
                // These branches repeat the touch path for a field click. They also make the other
                // two fields non-focusable, so focus can land only on the chosen one.
                case R.id.current_pass:
                    SoftInputHelper.instance.hideSoftInput(currentPass);
                    newPass.setFocusable(false);
                    confirmPass.setFocusable(false);
                    currentPass.setFocusable(true);
                    currentPass.setFocusableInTouchMode(true);
                    currentPass.requestFocus();
                    hideKeyboard();
                    keyboard = new KeyboardPopup(ModifyPayPasswordActivity.this, decorView, currentPass, true);
                    if (!keyboard.isShowing()) {
                        keyboard.show();
                    }
                    break;
                case R.id.new_pass:
                    SoftInputHelper.instance.hideSoftInput(newPass);
                    currentPass.setFocusable(false);
                    confirmPass.setFocusable(false);
                    newPass.setFocusable(true);
                    newPass.setFocusableInTouchMode(true);
                    newPass.requestFocus();
                    hideKeyboard();
                    keyboard = new KeyboardPopup(ModifyPayPasswordActivity.this, decorView, newPass, true);
                    if (!keyboard.isShowing()) {
                        keyboard.show();
                    }
                    break;
                case R.id.ok_new_pass:
                    SoftInputHelper.instance.hideSoftInput(confirmPass);
                    currentPass.setFocusable(false);
                    newPass.setFocusable(false);
                    confirmPass.setFocusable(true);
                    confirmPass.setFocusableInTouchMode(true);
                    confirmPass.requestFocus();
                    hideKeyboard();
                    keyboard = new KeyboardPopup(ModifyPayPasswordActivity.this, decorView, confirmPass, true);
                    if (!keyboard.isShowing()) {
                        keyboard.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * No token is fetched here: the old and new values go straight to UpdateMerchantPayPwd and are
     * read from the fields at send time.
     */
    public void submitPayPasswordChange() {
        try {
            showLoading("正在修改...");
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("oldPayPwd", currentPass.getPasses());
            requestParams.put("newPayPwd", newPass.getPasses());
            NetWorks.UpdateMerchantPayPwd(requestParams, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading(); //隐藏加载中
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData stringCommData) {
                    // The server message is recorded to analytics for each response that reaches
                    // onSuccess, before its code is checked.
                    AnalyticsHelper.recordCountEvent("appModifyPayPwd",stringCommData.getMessage());
                    // Success shows the message and finishes only this activity. The code
                    // "05010359" opens login and finishes every activity on ActivityStack; any
                    // other code takes no action in this method.
                    if (ApiCode.SUCCESS.equals(stringCommData.getCode())) {
                        showToast(stringCommData.getMessage());
                        ActivityStack.getInstance().finishActivity(ModifyPayPasswordActivity.this);
                    } else if (stringCommData.getCode().equals("05010359")) {
                        startActivity(new Intent(ModifyPayPasswordActivity.this, LoginActivity.class));
                        ActivityStack.getInstance().finishAllActivities();
                    }

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the request are caught here, and
            // they are just printed.
            e.printStackTrace();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Dismisses only an existing, showing popup, so a call before any popup exists, or a
        // second call in a row, does nothing.
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
        }
    }

}
