/*
 * Lets a signed-in user change the login password with an in-app keypad in place of the system
 * input method. Each of the three password fields gets the same setup: copy menus are blocked, a
 * tap hides the system keyboard and opens a fresh KeyboardPopup anchored to the decor view, and
 * losing focus closes that popup. Submitting runs checkInput, then fetches a token through
 * NetRequests. Only in that callback are the old password, new password and token sent to the
 * server. On the success code, or on the one other code handled here, the app opens the login
 * screen and finishes the activity stack.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改登录密码
 */
public class ModifyPasswordActivity extends BaseActivity {

    /**
     * The confirmation field is only compared in checkInput; only the current and new values go
     * into the request.
     */
    private SelfEditText currentPass;
    private SelfEditText newPass;
    private SelfEditText confirmPass;
    /**
     * Holds the popup last created by onEditTextTouch; it stays null until the first tap, which is
     * why hideKeyboard checks for null.
     */
    private KeyboardPopup keyboard;
    /**
     * 键盘依赖的界面
     */
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays; it is
        // set before the base onCreate and before any layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        decorView = getWindow().getDecorView();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("修改登录密码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("修改登录密码");
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        currentPass = (SelfEditText) findViewById(R.id.current_pass);
        newPass = (SelfEditText) findViewById(R.id.new_pass);
        confirmPass = (SelfEditText) findViewById(R.id.ok_new_pass);
        setupEditText(currentPass);
        setupEditText(newPass);
        setupEditText(confirmPass);
        findViewById(R.id.submit_pass).setOnClickListener(clickListener);
    }


    @Override
    public void onBackPressed() {
        // Back, whether from the key or the top bar's back view, closes this screen through
        // ActivityStack rather than the default handling.
        ActivityStack.getInstance().finishActivity(this);
    }

    private void setupEditText(SelfEditText editText) {
        // Turning off selection and long click, plus an action-mode callback whose create step
        // returns false, stops the copy and paste menu from opening on password text.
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
        editText.setOnClickListener(clickListener);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the popup and makes the field non-focusable, so it regains
                // focus only through onEditTextTouch; gaining focus hides any system soft keyboard
                // for this window.
                if (v.equals(editText)) {
                    if (!hasFocus) {
                        hideKeyboard();
                        editText.setFocusable(false);
                    } else {
                        closeInput(editText);
                        editText.setFocusable(true);
                    }
                }
            }
        });
        editText.setOnTouchListener((v, event) -> onEditTextTouch(editText, v, event));
    }

    /**
     * Only ACTION_UP does work: it hides system input, focuses the field in touch mode and shows a
     * new KeyboardPopup bound to it. Returning true consumes every action, so the view's own touch
     * handling, including cursor placement and the click that would follow a tap, does not run.
     */
    private boolean onEditTextTouch(SelfEditText text, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                SoftInputHelper.instance.hideSoftInput(text);
                text.setFocusable(true);
                text.setFocusableInTouchMode(true);
                text.requestFocus();
                // A new popup is built on every tap. Any popup still showing is dismissed first,
                // so only one is ever on screen.
                hideKeyboard();
                keyboard = new KeyboardPopup(this, decorView, text, 20);
                if (!keyboard.isShowing()) {
                    keyboard.show();
                }
                break;
        }
        return true;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Dismisses only an existing, showing popup, so a call before the first tap or a second
        // call in a row does nothing.
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
        }
    }

    /**
     * 关闭输入法软键盘
     */
    public void closeInput(View v) {
        InputMethodManager imm = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Checks stop at the first failure, show its toast and return false, in this order: current
     * present, new present, at least 8 characters, not all digits, not all letters, confirmation
     * present, confirmation equal. For example "12345678" fails as all digits, "abcdefgh" as all
     * letters, and "abc12345" passes. A value that mixes in any other character, such as
     * "abcdefg!", also passes both pattern checks.
     */
    private boolean checkInput() {
        String cPass = currentPass.getPasses();
        if (StringUtils.isEmpty(cPass)) {
            showToast("请输入原登录密码！");
            return false;
        }
        String nPass = newPass.getPasses();
        if (StringUtils.isEmpty(nPass)) {
            showToast("请输入新登录密码！");
            return false;
        }
        if (nPass.length() < 8) {
            showToast("新登录密码不能少于8位！");
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(nPass);
        if (isNum.matches()) {
            showToast("输入的新密码不能是纯数字,必须是数字与字母结合！");
            return false;
        }
        Pattern pattern1 = Pattern.compile("[a-zA-Z]*");
        isNum = pattern1.matcher(nPass);
        if (isNum.matches()) {
            showToast("输入的新密码不能是纯字母,必须是数字与字母结合！");
            return false;
        }
        String ncPass = confirmPass.getPasses();
        if (StringUtils.isEmpty(ncPass)) {
            showToast("请再次输入新登录密码！");
            return false;
        }
        if (!nPass.equals(ncPass)) {
            showToast("两次输入的新密码不一致！");
            return false;
        }
        return true;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The current_pass and new_pass cases do nothing, because the fields' touch listener
            // already handles taps.
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.submit_pass:
                    if (checkInput()) {
                        submitModify();
                    }
                    break;
                case R.id.current_pass:
                    break;
                case R.id.new_pass:
                    break;
            }
        }
    };

    private void submitModify() {
        showLoading("正在修改...");
        // The password request needs a token, so the token is fetched first, with "34" passed
        // unchanged to getToken. The change request is sent only from the callback.
        NetRequests.getInstance().getToken(this, "34", this::onTokenReceived);
    }

    private void onTokenReceived(Token token) {
        modifyPassword(token.getToken());
    }

    public void modifyPassword(String token) {
        try {
            // The loading indicator is shown again after the token callback. Both passwords are
            // read from the fields at send time, not at the moment submit was tapped.
            showLoading("正在修改...");
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("oldLoginPwd", currentPass.getPasses());
            requestParams.put("newLoginPwd", newPass.getPasses());
            requestParams.put("token", token);
            NetWorks.AppHsyMerchantPwdEdit(requestParams, this, new CommDataObserver<CommonData>(this) {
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
                    AnalyticsHelper.recordCountEvent("appModifyPwd",stringCommData.getMessage());
                    // On success the message is shown, the login screen is started, and every
                    // activity on ActivityStack is finished. The code "05010911" takes the same
                    // route without a toast; any other code takes no action in this method.
                    if (ApiCode.SUCCESS.equals(stringCommData.getCode())) {
                        showToast(stringCommData.getMessage());
                        startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
                        ActivityStack.getInstance().finishAllActivities();
                    } else if (stringCommData.getCode().equals("05010911")) {
                        startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
                        ActivityStack.getInstance().finishAllActivities();
                    }

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the request land here, and they
            // are just printed; failures reported by the request itself go to onError.
            e.printStackTrace();
        }
    }
}
