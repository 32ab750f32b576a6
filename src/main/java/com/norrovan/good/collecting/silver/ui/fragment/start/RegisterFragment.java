/*
 * Registers a merchant account from a phone number, an SMS code of validateType "1", a password
 * typed on a popup keyboard, and an optional service provider code. That code can be typed in or
 * filled from a QR scan, whose result comes back through onActivityResult. submitRegistration
 * signs the plaintext parameters, then replaces mobile and loginPwd with encrypted values. On a
 * "00" reply it stores the number in UserSession and shows the login page. A Handler counts the
 * SMS button down from 60 once a code is sent.
 */
package com.norrovan.good.collecting.silver.ui.fragment.start;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.norrovan.good.collecting.silver.common.uitls.UserSession;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.bean.AppHsyMerchantRegBean;
import com.norrovan.good.collecting.silver.common.bean.BaseNetCode;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.keyboard.InputPopupWindow;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private EditText phoneEdit, authCodeEdit, passEdit, refCodeEdit;
    private InputPopupWindow keyboardHelper;
    private Button smsButton, registerButton;
    /**
     * Seconds left on the SMS button label; countdownHandler lowers it and resets it to 60 when
     * the countdown ends.
     */
    private int countdown = 60;
    protected Dialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only on the first call, then reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register, container, false);
            initViews();
        }
        // Detaches the cached view from any earlier parent so it can be added to the new
        // container.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        ((TopView) rootView.findViewById(R.id.top_layout)).setOnclick(this);
        smsButton = (Button) rootView.findViewById(R.id.btn_sms);
        smsButton.setOnClickListener(this);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_nu);
        phoneEdit.setOnClickListener(this);
        authCodeEdit = (EditText) rootView.findViewById(R.id.authentication_num);
        authCodeEdit.setOnClickListener(this);
        // The password field turns off selection and long click, and its action mode callback
        // returns false, so no copy/paste menu can open.
        passEdit = (EditText) rootView.findViewById(R.id.pass_s);
        passEdit.setOnClickListener(this);
        passEdit.setTextIsSelectable(false);
        passEdit.setLongClickable(false);
        passEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
        passEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.equals(passEdit)) {
                    // On focus loss the popup is hidden and the field made non-focusable, so the
                    // next tap is delivered as a click to the pass_s case in onClick.
                    if (hasFocus == false) {
                        hidePasswordKeyboard();
                        passEdit.setFocusable(false);
                    } else {
                        hideSoftInput(passEdit);
                        passEdit.setFocusable(true);
                    }
                }
            }
        });
        registerButton = (Button) rootView.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        // The referral code field has no click listener and uses the standard input method.
        refCodeEdit = (EditText) rootView.findViewById(R.id.refServerProviderCode);
        rootView.findViewById(R.id.scan_qrcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The fields and the SMS label text are cleared so the page starts empty on the next
            // visit.
            case R.id.back:
                ((StartActivity) getActivity()).showLoginPage();
                smsButton.setText("获取验证码");
                refCodeEdit.setText("");
                phoneEdit.setText("");
                authCodeEdit.setText("");
                passEdit.setText("");
                break;
            case R.id.btn_sms:
                if (validatePhone()) {
                    requestSmsCode();
                    smsButton.setEnabled(false);
                }
                break;
            case R.id.btn_register:
                // Checks run in this order: password, phone number, code, then a password length
                // of at most 5 is rejected. The only local length rule is a minimum of 6, and the
                // phone number is checked only for emptiness here.
                if (StringUtils.isEmpty(passEdit.getText().toString())) {
                    ToastUtils.show(getActivity(), "密码为空");
                } else if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtils.show(getActivity(), "手机号码为空");
                } else if (StringUtils.isEmpty(authCodeEdit.getText().toString())) {
                    ToastUtils.show(getActivity(), "验证码为空");
                } else if (passEdit.getText().toString().length() <= 5) {
                    ToastUtils.show(getActivity(), "6-20位数字、字母或特殊符号混合组成");
                } else {
                    submitRegistration();
                }
                break;
            case R.id.pass_s:
                hideSoftInput(passEdit);
                passEdit.setFocusable(true);
                passEdit.setFocusableInTouchMode(true);
                passEdit.requestFocus();
                // The popup is created once, with rootView passed in, and reused. showKeyboard is
                // called only when it is not already showing.
                if (keyboardHelper == null) {
                    keyboardHelper = new InputPopupWindow(getActivity(), rootView, passEdit);
                }
                if (!keyboardHelper.isKeyboardShowing()) {
                    keyboardHelper.showKeyboard();
                }

                break;

            case R.id.phone_nu:
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);
                phoneEdit.requestFocus();
                showSoftInput4(phoneEdit);
                break;
            case R.id.authentication_num:
                authCodeEdit.setFocusable(true);
                authCodeEdit.setFocusableInTouchMode(true);
                authCodeEdit.requestFocus();
                showSoftInput4(authCodeEdit);

                break;
            case R.id.scan_qrcode:
                openScanner();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches openScanner, and only a RESULT_OK return fills the field.
        if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
            Bundle bundle = data.getExtras();
            String qr_code = bundle.getString("result");
            // 二维码内容形如 key=value，取等号后的服务商编码
            String[] array = qr_code.split("=");
            // "code=ABC" splits into ["code", "ABC"] and fills "ABC". Text without "=" gives one
            // element and is ignored. "a=b=c" fills only "b".
            if (array.length > 1) {
                refCodeEdit.setText(array[1]);
            }
        }
    }

    private void openScanner() {
        Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
        // Request code 1 is the value onActivityResult checks.
        startActivityForResult(openCameraIntent, 1);
    }


    /**
     * 手机校验
     */
    private boolean validatePhone() {
        // Only the trimmed length must be 11; the characters themselves are not checked.
        String nu = phoneEdit.getText().toString().trim();
        if (nu.length() != 11) {
            ToastUtils.show(getContext(), "请输入11位手机号码！");
            return false;
        }
        return true;
    }


    /**
     * 请求验证码
     **/
    private void requestSmsCode() {
        try {
            Map<String, String> params = new HashMap<>();
            // Type "1" is the registration SMS; the recovery page sends "2".
            params.put("validateType", "1");
            params.put("mobile", phoneEdit.getText().toString());
            // 签名基于明文参数，之后再加密手机号
            String sign = SignUtil.sign("YOUR_SIGN_KEY", params);
            // The signature is computed before "sign" is added, so it covers only validateType and
            // the plaintext mobile.
            params.put("sign", sign);
            params.put("mobile", SignUtil.encrypt(phoneEdit.getText().toString(), "YOUR_SIGN_KEY"));
            NetWorks.AppHsyMerchantValidateMsg(params, new Observer() {
                @Override
                public void onNext(Object t) {
                    BaseNetCode data = (BaseNetCode) t;
                    handleSmsResult(data);
                }

                @Override
                public void onError(Throwable e) {
                    // A network failure only enables the button again, so the user can ask for a
                    // new code.
                    smsButton.setEnabled(true);
                }

                @Override
                public void onCompleted() {

                }

                public void handleSmsResult(BaseNetCode data) {
                    ToastUtils.show(getActivity(), data.getMessage());
                    // On "00" the label shows "60s" and the first tick is posted after one second;
                    // any other code enables the button again.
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
     * Each tick lowers countdown and posts the next one a second later. At zero it restores the
     * label, enables the button and resets countdown to 60. From "60s" the button is enabled again
     * on the 61st tick.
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

    /**
     * 提交注册
     */
    private void submitRegistration() {
        try {
            // The loading dialog is dismissed in the observer's onCompleted or onError.
            progressDialog = DialogUtil.showLoadingDialog(getContext(), "正在注册...");
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phoneEdit.getText().toString());
            params.put("loginPwd", passEdit.getText().toString());
            params.put("validateMsg", authCodeEdit.getText().toString());
            params.put("refMerchantCode", "");
            params.put("refServerProviderCode", refCodeEdit.getText().toString());
            // The signature is computed over the plaintext map, before any value is encrypted.
            String sign = SignUtil.sign("YOUR_SIGN_KEY", params);
            params.put("sign", sign);
            // Both sensitive values are overwritten under the same keys, so only encrypted
            // versions are sent.
            params.put("mobile", SignUtil.encrypt(phoneEdit.getText().toString(), "YOUR_SIGN_KEY"));
            params.put("loginPwd", SignUtil.encrypt(passEdit.getText().toString(), "YOUR_SIGN_KEY"));
            NetWorks.AppHsyMerchantReg(params, new Observer() {
                @Override
                public void onNext(Object t) {
                    AppHsyMerchantRegBean data = (AppHsyMerchantRegBean) t;
                    handleRegResult(data);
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

                public void handleRegResult(AppHsyMerchantRegBean data) {
                    if (data.getCode().equals("00")) {
                        // The phone number is saved in the shared UserSession before the activity
                        // shows the login page.
                        UserSession.mobile = phoneEdit.getText().toString();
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
     * 隐藏密码键盘
     */
    private void hidePasswordKeyboard() {
        // Hides the popup only if one exists and is currently showing.
        if (keyboardHelper != null && keyboardHelper.isKeyboardShowing()) {
            keyboardHelper.hideKeyboard();
        }
    }

    /**
     * Requests the input method for a view that onClick has just focused.
     */
    public void showSoftInput4(View v) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the input method attached to the window of the given view.
     */
    public void hideSoftInput(View v) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
