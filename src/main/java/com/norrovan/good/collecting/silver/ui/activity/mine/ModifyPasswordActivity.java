/*
 * Lets a signed-in merchant change the login password. The three password fields use an
 * InputPopupWindow keypad instead of the system keyboard, with long press and selection menus
 * turned off. Submit validates locally, disables the button, then chains a token request with
 * tokenType "34" and the change request that carries that token. The button and progressDialog are
 * restored when either request fails, when the token code is not "00", or when the change request
 * completes. A "00" change result, or "03000002" from either response, sends the user to
 * StartActivity with loginRequired set and all tracked activities finished.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import subscriber.ResultSubscriber;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.util.DialogUtil;
import com.norrovan.good.collecting.silver.common.util.SignUtil;
import com.norrovan.good.collecting.silver.common.util.StringUtils;
import com.norrovan.good.collecting.silver.common.util.ToastUtil;
import com.norrovan.good.collecting.silver.common.util.UserSession;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.bean.BaseNetCode;
import com.norrovan.good.collecting.silver.common.bean.TokenBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.popup.InputPopupWindow;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改登录密码
 */
public class ModifyPasswordActivity extends AutoLayoutActivity implements View.OnClickListener {
    private EditText oldPassEdit,newPassEdit,confirmPassEdit;
    private Button submitButton;
    /**
     * Holds the most recently opened keypad. Each focusPasswordField call makes a new one, so
     * hidePasswordKeyboard can dismiss only the latest.
     */
    private InputPopupWindow passwordKeyboard;
    /**
     * Created on the first submit and reused after that; both chained requests close it.
     */
    protected Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets finishAll and removeActivity close this screen later.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_modify_password);

        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) this.findViewById(R.id.top_view);
        topView.setOnclick(this);

        oldPassEdit = (EditText) this.findViewById(R.id.current_pass);
        newPassEdit = (EditText) this.findViewById(R.id.new_pass);
        confirmPassEdit = (EditText) this.findViewById(R.id.ok_new_pass);
        setupPasswordField(oldPassEdit);
        setupPasswordField(newPassEdit);
        setupPasswordField(confirmPassEdit);

        submitButton = (Button) this.findViewById(R.id.submit_pass);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Field taps reach this switch because setupPasswordField sets this activity as each
            // field's click listener.
            case R.id.current_pass:
                focusPasswordField(oldPassEdit);
                break;
            case R.id.new_pass:
                focusPasswordField(newPassEdit);
                break;
            case R.id.ok_new_pass:
                focusPasswordField(confirmPassEdit);
                break;
            case R.id.submit_pass:
                // The button is disabled before the request to block repeated submits. It is
                // re-enabled when a request ends or the token is refused.
                if (validateInputs()){
                    // Disabling happens only after validation passes, so a rejected input leaves
                    // the button usable.
                    submitButton.setEnabled(false);
                    requestTokenForChange();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only removes the activity through ActivityManager; no result code is set.
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Prepares one field for keypad-only entry: selection and long press are turned off, taps go
     * to onClick, and focus changes toggle the keypad and focusability.
     */
    private void setupPasswordField(final EditText mPasswordInputEdt) {
        mPasswordInputEdt.setTextIsSelectable(false);
        mPasswordInputEdt.setLongClickable(false);
        mPasswordInputEdt.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the action mode from starting, so no copy or paste bar
                // appears.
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
        mPasswordInputEdt.setOnClickListener(this);

        mPasswordInputEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The listener is attached to this one field, so the check passes only for that
                // field's own events.
                if (!view.equals(mPasswordInputEdt)) {
                    return;
                }

                // Losing focus hides the keypad and makes the field unfocusable. The next tap is
                // then handled by onClick, which runs focusPasswordField and opens a new keypad.
                if (!hasFocus) {
                    hidePasswordKeyboard();
                    mPasswordInputEdt.setFocusable(false);
                } else {
                    // Gaining focus hides the system soft keyboard so that only the custom keypad
                    // is in use.
                    closeInput(mPasswordInputEdt);
                    mPasswordInputEdt.setFocusable(true);
                }
            }
        });

    }

    /**
     * Hides the system keyboard and makes the field focusable again, including in touch mode,
     * before requesting focus. It then opens a new keypad bound to this field.
     */
    private void focusPasswordField(final EditText mPasswordInputEdt) {
        closeInput(mPasswordInputEdt);
        mPasswordInputEdt.setFocusable(true);
        mPasswordInputEdt.setFocusableInTouchMode(true);
        mPasswordInputEdt.requestFocus();
        passwordKeyboard = new InputPopupWindow(this, null, mPasswordInputEdt);
        passwordKeyboard.show();
    }

    /**
     * 隐藏密码键盘
     */
    private void hidePasswordKeyboard() {
        if (passwordKeyboard != null && passwordKeyboard.isShowing()) {
            passwordKeyboard.dismiss();
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; flag 0 applies no extra
     * conditions.
     */
    public void closeInput(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Checks run in order: old password, new password, then confirmation. The first failure shows
     * its message and returns false.
     */
    private boolean validateInputs(){
        final String oldPass=oldPassEdit.getText().toString();
        if (StringUtils.isEmpty(oldPass)){
            ToastUtil.showToast(ModifyPasswordActivity.this,"请输入原登录密码！");
            return false;
        }

        final String newPass=newPassEdit.getText().toString();
        if (StringUtils.isEmpty(newPass)){
            ToastUtil.showToast(ModifyPasswordActivity.this,"请输入新登录密码！");
            return false;
        }else if(newPass.length()<8){
            ToastUtil.showToast(ModifyPasswordActivity.this,"新登录密码不能少于8位！");
            return false;
        }else {
            // matches needs the whole string to fit, so "12345678" is rejected as all digits while
            // "1234567a" passes. The two patterns reject only all-digit or all-letter input.
            Pattern p1 = Pattern.compile("[0-9]*");
            Matcher matcher1 = p1.matcher(newPass);
            if ( matcher1.matches()) {
                ToastUtil.showToast(ModifyPasswordActivity.this,"输入的新密码不能是纯数字,必须是数字与字母结合！");
                return false;
            }

            Pattern p2 = Pattern.compile("[a-zA-Z]*");
            Matcher matcher2 = p2.matcher(newPass);
            if ( matcher2.matches()) {
                ToastUtil.showToast(ModifyPasswordActivity.this,"输入的新密码不能是纯字母,必须是数字与字母结合！");
                return false;
            }
        }

        final String confirmPass=confirmPassEdit.getText().toString();
        if (StringUtils.isEmpty(confirmPass)){
            ToastUtil.showToast(ModifyPasswordActivity.this,"请再次输入新登录密码！");
            return false;
        }else {
            // The comparison is exact and case-sensitive, so "Abc12345" and "abc12345" count as
            // different.
            if (!newPass.equals(confirmPass)){
                ToastUtil.showToast(ModifyPasswordActivity.this,"两次输入的新密码不一致！");
                return false;
            }
        }
        return true;
    }

    private void requestTokenForChange(){
        // The first call creates the dialog; later calls reuse it and show it again if it was
        // closed.
        if (progressDialog == null) {
            progressDialog = DialogUtil.createProgressDialog(this, "正在修改...");
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        Map<String, String> params = new HashMap<String, String>();
        String sessionId = UserSession.instance.getSessionId();
        params.put("sessionId", sessionId);
        params.put("tokenType", "34");//修改登录密码的tokenType为34
        // The signature is one concatenated string: the key, then sessionId, then "34", in that
        // order.
        params.put("sign", SignUtil.sign("SIGN_KEY_PLACEHOLDER" + sessionId + "34"));
        NetWorks.GetToken(params, new ResultSubscriber<TokenBean>() {

            @Override
            public void onError(Throwable e) {
                // A failed token request closes the dialog and re-enables the button so the user
                // can submit again.
                submitButton.setEnabled(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(TokenBean tokenBean) {
                handleToken(tokenBean);
            }

        });
    }

    public void submitPasswordChange(String token) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sessionId", UserSession.instance.getSessionId());
            params.put("oldLoginPwd", oldPassEdit.getText().toString());
            params.put("newLoginPwd", newPassEdit.getText().toString());
            params.put("token", token);
            // The signature is computed while the password entries still hold plain text, before
            // the "sign" entry is added.
            params.put("sign", SignUtil.sign("SIGN_KEY_PLACEHOLDER", params));

            // After signing, both password entries are replaced with their encrypted forms, so the
            // request carries the encrypted passwords.
            params.put("oldLoginPwd", SignUtil.encrypt(oldPassEdit.getText().toString(), "SIGN_KEY_PLACEHOLDER"));
            params.put("newLoginPwd", SignUtil.encrypt(newPassEdit.getText().toString(), "SIGN_KEY_PLACEHOLDER"));
            NetWorks.AppHsyMerchantPwdEdit(params, new ResultSubscriber<BaseNetCode>() {

                @Override
                public void onCompleted() {
                    // onNext has already run handleCode by this point, so the button and dialog
                    // are restored after the result is handled.
                    submitButton.setEnabled(true);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    submitButton.setEnabled(true);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onNext(BaseNetCode baseNetCode) {
                    handleCode(baseNetCode);
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building, signing, encrypting or sending are only printed.
            e.printStackTrace();
        }
    }

    /**
     * On "00" the token is passed on to submitPasswordChange, with the button still disabled and
     * the dialog showing. Otherwise both are restored and the message shown, and "03000002" also
     * restarts at StartActivity.
     */
    private void handleToken(TokenBean tokenBean) {
        if (tokenBean.getCode().equals("00")) {
            String token = tokenBean.getData().getToken();
            submitPasswordChange(token);
        } else {
            submitButton.setEnabled(true);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtil.showToast(ModifyPasswordActivity.this, tokenBean.getMessage());
            if (tokenBean.getCode().equals("03000002")) {
                StartActivity.loginRequired = 1;
                Intent intent = new Intent(ModifyPasswordActivity.this, StartActivity.class);
                startActivity(intent);
                ActivityManager.getInstance().finishAll();
            }
        }
    }

    private void handleCode(BaseNetCode baseNetCode) {
        // The server message is shown for every code, success included.
        ToastUtil.showToast(ModifyPasswordActivity.this, baseNetCode.getMessage());
        // A successful change also sends the user to StartActivity with loginRequired set, as the
        // session-expired code does.
        if ("00".equals(baseNetCode.getCode())) {
            StartActivity.loginRequired = 1;
            Intent intent = new Intent(ModifyPasswordActivity.this, StartActivity.class);
            startActivity(intent);
            ActivityManager.getInstance().finishAll();
        }
        if (baseNetCode.getCode().equals("03000002")){
            StartActivity.loginRequired = 1;
            Intent intent = new Intent(ModifyPasswordActivity.this, StartActivity.class);
            startActivity(intent);
            ActivityManager.getInstance().finishAll();
        }
    }

}
