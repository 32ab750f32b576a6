/*
 * Runs a mobile-number sign-up screen. The user enters an 11-digit number, requests an SMS code,
 * types it in, and enters a password twice on a popup keyboard. They can also add a device serial
 * or service-provider code by Bluetooth lookup or QR scan, then tick the agreement box and submit.
 * One click listener routes every button and tab, and snMode, set by the tabs, decides which field
 * supplies the "bodyNo" parameter. Scan and Bluetooth results return through onActivityResult
 * under request codes 101 to 104, and pendingRequestCode lets a scan resume once camera permission
 * is granted.
 */
package com.norrovan.good.collecting.silver.ui.activity.start;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.EmailValidator;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.HtmlViewActivity;
import com.norrovan.good.collecting.silver.ui.activity.UserAgreementActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.SearchBluetoothActivity;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.KeyboardPopup;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.YunDownLoadDialog;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.OnRegistListener;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen state lives in the view fields plus snMode and pendingRequestCode, which are read later
 * by submitRegister and onRequestPermissionsResult.
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Holds the popup keyboard last opened for a password field; both touch handlers replace it,
     * so opening one field's keyboard dismisses the other's first.
     */
    private KeyboardPopup Keyboard;
    /**
     * Anchor view handed to each KeyboardPopup; it is assigned at the end of onCreate, before any
     * touch can reach the password handlers.
     */
    private View decorView;

    private EditText phoneEdit;
    private TextView codeTab, mposSnTab;
    private EditText authCodeEdit, refServerCodeEdit;
    private TextView snText;
    private EditText mf69snEdit;
    private Button registerButton, smsButton;
    private SelfEditText passEdit,confirmPassEdit;

    private CheckBox agreeCheckBox;
    private RelativeLayout activeCodeLayout, snLayout;
    private CountdownButton smsTimer;

    // 0：激活码 1：MPOS序列号 2：MF69序列号
    private int snMode = 0;
    /**
     * Request code of the scan most recently asked for (102, 103 or 104), kept so the same scan
     * can be restarted after the permission dialog; 0 until a scan button is pressed.
     */
    private int pendingRequestCode = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // FLAG_SECURE is applied before the content is set, so screenshots and the recent-apps
        // preview never capture this screen with its password fields.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register);
        initViews();
        decorView = getWindow().getDecorView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startPage in onResume so each visible stretch of the page is timed under the
        // same name.
        AnalyticsHelper.endPage("注册");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("注册");
    }

    private void initViews() {
        TopView top = findViewById(R.id.top_layout);
        top.setOnclick(clickListener);

        activeCodeLayout = findViewById(R.id.rl_activecode);
        snLayout = findViewById(R.id.rl_sn);
        agreeCheckBox = findViewById(R.id.check_xuan);

        codeTab = findViewById(R.id.tv_code);
        mposSnTab = findViewById(R.id.tv_mpossn);

        codeTab.setOnClickListener(clickListener);
        mposSnTab.setOnClickListener(clickListener);

        smsButton = findViewById(R.id.btn_sms);
        smsButton.setOnClickListener(clickListener);

        snText = findViewById(R.id.et_sn);
        mf69snEdit = findViewById(R.id.et_mf69sn);
        phoneEdit = findViewById(R.id.phone_nu);
        phoneEdit.setOnClickListener(clickListener);
        authCodeEdit = findViewById(R.id.authentication_num);
        authCodeEdit.setOnClickListener(clickListener);

        // Countdown of 60 seconds using the "%sS" label format, so the button reads e.g. "60S",
        // "59S" and so on before reverting to its original caption; it only starts after a
        // successful SMS send.
        smsTimer = new CountdownButton(60, "%sS", "获取验证码", "#E60012", "#CCCCCC");
        smsTimer.bindButton(smsButton);

        passEdit = findViewById(R.id.pass_s);
        // Besides blocking selection, this also routes clicks on the field to clickListener.
        disableTextSelection(passEdit);
        // The touch handler consumes every event, so the field never gets default touch handling
        // and only the popup keyboard is used for input.
        passEdit.setOnTouchListener((View v, MotionEvent event) -> onPasswordTouch(v, event));

        confirmPassEdit = findViewById(R.id.ok_new_pass);
        disableTextSelection(confirmPassEdit);
        confirmPassEdit.setOnTouchListener((View v, MotionEvent event) -> onConfirmPasswordTouch(v, event));

        registerButton = findViewById(R.id.btn_register);
        registerButton.setOnClickListener(clickListener);

        refServerCodeEdit = findViewById(R.id.refServerProviderCode);
        // The referral code field stays disabled until a serial-number tab enables it; a QR scan
        // result can still fill it via setText.
        refServerCodeEdit.setEnabled(false);

        findViewById(R.id.bt_getsn_scan).setOnClickListener(clickListener);
        findViewById(R.id.bt_getsn_ble).setOnClickListener(clickListener);
        findViewById(R.id.bt_get_mf69sn).setOnClickListener(clickListener);
        findViewById(R.id.scan_qrcode).setOnClickListener(clickListener);
        findViewById(R.id.user_agree).setOnClickListener(clickListener);
        findViewById(R.id.user_agreeyinsi).setOnClickListener(clickListener);
    }

    /**
     * On finger-up, hides the system keyboard, focuses passEdit, closes any open popup and shows a
     * new one bound to passEdit; other actions are ignored. Returning true for every action
     * consumes the whole gesture, so the EditText never places a cursor or opens the system
     * keyboard itself.
     */
    private boolean onPasswordTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                closeInput(passEdit);
                passEdit.setFocusable(true);
                passEdit.setFocusableInTouchMode(true);
                passEdit.requestFocus();
                if (Keyboard != null && Keyboard.isShowing()) {
                    Keyboard.dismiss();
                }
                // A new popup is built on every tap instead of reusing the old one, so it is
                // always bound to the field just touched.
                Keyboard = new KeyboardPopup(RegisterActivity.this, decorView, passEdit, false);
                if (!Keyboard.isShowing()) {
                    Keyboard.show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Same flow as onPasswordTouch but bound to confirmPassEdit; because both share the Keyboard
     * field, only one password popup is open at a time.
     */
    private boolean onConfirmPasswordTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                closeInput(confirmPassEdit);
                confirmPassEdit.setFocusable(true);
                confirmPassEdit.setFocusableInTouchMode(true);
                confirmPassEdit.requestFocus();
                if (Keyboard != null && Keyboard.isShowing()) {
                    Keyboard.dismiss();
                }
                Keyboard = new KeyboardPopup(RegisterActivity.this, decorView, confirmPassEdit, false);
                if (!Keyboard.isShowing()) {
                    Keyboard.show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returning false from onCreateActionMode cancels the selection action mode, so no cut, copy
     * or paste menu can appear; together with turning off long-click and text selection, the
     * password text cannot be copied out.
     */
    private void disableTextSelection(EditText editText) {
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
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: non-empty, at least
     * 8 characters, not only digits, not only ASCII letters, confirmation non-empty, then both
     * equal. For example "abcd1234" passes, "12345678" fails the digit check, and "abcdefgh" fails
     * the letter check.
     */
    private boolean validatePasswords() {
        String pass = passEdit.getPasses();
        if (StringUtils.isEmpty(pass)) {
            showToast("请输入新登录密码！");
            return false;
        }

        if (pass.length() < 8) {
            showToast("新登录密码不能少于8位！");
            return false;
        }

        // 全是数字
        Pattern pattern_number = Pattern.compile("[0-9]*");
        Matcher isNumber = pattern_number.matcher(pass);
        if (isNumber.matches()) {
            showToast("输入的新密码不能是纯数字,必须是数字与字母结合！");
            return false;
        }

        // 全是字母
        Pattern pattern = Pattern.compile("[a-zA-Z]*");
        Matcher isChar = pattern.matcher(pass);
        if (isChar.matches()) {
            showToast("输入的新密码不能是纯字母,必须是数字与字母结合！");
            return false;
        }

        // 二次密码判断
        String newpass = confirmPassEdit.getPasses();
        if (StringUtils.isEmpty(newpass)) {
                 showToast("请再次输入新登录密码！");
            return false;
        }
        if (!pass.equals(newpass)) {
            showToast("两次输入的新密码不一致！");
            return false;
        }

        return true;
    }

    /**
     * Single listener for every clickable view here, dispatched on view id; ids without a case are
     * ignored.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                // Tapping the phone field explicitly focuses it and opens the system keyboard.
                case R.id.phone_nu:
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.requestFocus();
                    openInput(phoneEdit);
                    break;
                case R.id.user_agree:
                    startActivity(new Intent(RegisterActivity.this, UserAgreementActivity.class)
                            .putExtra("type", 2));
                    break;
                case R.id.user_agreeyinsi:
                    startActivity(new Intent(RegisterActivity.this, UserAgreementActivity.class)
                            .putExtra("type", 1));
                    break;
                case R.id.authentication_num:
                    authCodeEdit.setFocusable(true);
                    authCodeEdit.setFocusableInTouchMode(true);
                    authCodeEdit.requestFocus();
                    openInput(authCodeEdit);
                    break;
                // Activation-code mode: shows the code layout, hides the serial layout, and clears
                // and disables the referral code. Both serial fields are cleared so a value from
                // another mode is not carried over.
                case R.id.tv_code:
                    snMode = 0;
                    codeTab.setTextColor(getResources().getColor(R.color.red_light));
                    mposSnTab.setTextColor(getResources().getColor(R.color.text_black333));

                    activeCodeLayout.setVisibility(View.VISIBLE);
                    snLayout.setVisibility(View.GONE);

                    refServerCodeEdit.setText("");
                    refServerCodeEdit.setEnabled(false);

                    snText.setText("");
                    mf69snEdit.setText("");
                    break;
                // MPOS serial mode: shows the serial layout and enables the referral code;
                // submitRegister then sends snText as bodyNo.
                case R.id.tv_mpossn:
                    snMode = 1;
                    codeTab.setTextColor(getResources().getColor(R.color.text_black333));
                    mposSnTab.setTextColor(getResources().getColor(R.color.red_light));

                    activeCodeLayout.setVisibility(View.GONE);
                    snLayout.setVisibility(View.VISIBLE);

                    refServerCodeEdit.setText("");
                    refServerCodeEdit.setEnabled(true);

                    snText.setText("");
                    mf69snEdit.setText("");

                    break;

                // Mode 2 hides both layouts and enables the referral code; submitRegister then
                // sends mf69snEdit as bodyNo.
                case R.id.tv_mf69sn:
                    snMode = 2;
                    codeTab.setTextColor(getResources().getColor(R.color.text_black333));
                    mposSnTab.setTextColor(getResources().getColor(R.color.text_black333));

                    activeCodeLayout.setVisibility(View.GONE);
                    snLayout.setVisibility(View.GONE);

                    refServerCodeEdit.setText("");
                    refServerCodeEdit.setEnabled(true);

                    snText.setText("");
                    mf69snEdit.setText("");

                    break;

                case R.id.bt_getsn_ble:
                    // Bluetooth lookup returns its result under request code 101, read back as the
                    // "ksn" extra.
                    startActivityForResult(new Intent(RegisterActivity.this, SearchBluetoothActivity.class).putExtra("isGetKsn", true), 101);
                    break;
                case R.id.scan_qrcode:
                    // The code is stored before startScan because, if permission must be asked
                    // first, onRequestPermissionsResult replays the scan with this stored value.
                    pendingRequestCode = 102;
                    startScan(pendingRequestCode);
                    break;
                case R.id.bt_get_mf69sn:
                    pendingRequestCode = 103;
                    startScan(pendingRequestCode);
                    break;
                case R.id.bt_getsn_scan:
                    pendingRequestCode = 104;
                    startScan(pendingRequestCode);
                    break;
                // Register runs phone, SMS code, password and agreement checks in that order, and
                // submits only when all pass.
                case R.id.btn_register: {
                    if (!validatePhone())
                        return;
                    if (StringUtils.isEmpty(authCodeEdit.getText().toString())) {
                        showToast(getString(R.string.please_input_auth_code));
                        return;
                    }
                    if (!validatePasswords())
                        return;
                    if (!agreeCheckBox.isChecked()) {
                        showToast("请阅读并勾选服务协议！");
                        return;
                    }
                    submitRegister();
                    return;
                }
                // Sending a code needs only a valid phone number.
                case R.id.btn_sms:
                    if (!validatePhone())
                        return;
                    sendSmsCode();
                    break;
            }

        }
    };

    /**
     * Only RESULT_OK results are handled; cancelled scans or lookups leave the fields unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                String ksn = data.getStringExtra("ksn");
                snText.setText(ksn);
            } else if (requestCode == 102) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                if (scanResult.contains("=")) {
                    // Split with limit -1 keeps empty pieces, and the second piece becomes the
                    // referral code. For example "code=ABC123" gives "ABC123", "a=b=c" gives "b",
                    // and "code=" gives an empty string.
                    String[] datas = scanResult.split("[=]", -1);
                    refServerCodeEdit.setText(datas[1]);
                } else {
                    showToast("扫描的二维码有误！");
                }
            } else if (requestCode == 103) {
                Bundle bundle = data.getExtras();
                String ksn = bundle.getString("result");
                if (!StringUtils.isEmpty(ksn)) {
                    // Only the last 15 characters are kept; a 20-character result
                    // "XXXXX123456789012345" becomes "123456789012345". The trimmed value goes
                    // into both serial fields.
                    if (ksn.length() > 15) {
                        ksn = ksn.substring(ksn.length() - 15);
                    }
                    snText.setText(ksn);
                    mf69snEdit.setText(ksn);
                } else {
                    showToast("扫描的二维码有误！");
                }
            } else if (requestCode == 104) {
                Bundle bundle = data.getExtras();
                String ksn = bundle.getString("result");
                if (!StringUtils.isEmpty(ksn)) {
                    // The scanned text is used unchanged as the MPOS serial.
                    snText.setText(ksn);
                } else {
                    showToast("扫描的二维码有误！");
                }
            }
        }
    }

    /**
     * If the camera permission is missing, a rationale dialog is shown; its action requests
     * permissions and the scan waits for onRequestPermissionsResult instead of starting now. With
     * the permission granted, the scanner opens and its result comes back under the given request
     * code.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startScan(int requestCode) {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.getInstance(this).showRationaleDialog(this,
                    "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",
                    () -> requestCameraPermission());

            return;
        }
        startActivityForResult(new Intent(this, CaptureActivity.class), requestCode);
    }

    private void requestCameraPermission() {
        // Requests the permission array held by PermissionHelper under request code 120.
        this.requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper turns the callback into a result code, and only code 2 restarts the scan
        // using pendingRequestCode; any other result does nothing here.
        int result = PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults);
        switch (result) {
            case 2:
                startScan(pendingRequestCode);
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 验证手机号码
    private boolean validatePhone() {
        // Length is checked on the trimmed text, but EmailValidator.isValid (the mobile check)
        // receives the untrimmed text.
        if (phoneEdit.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        } else if (!EmailValidator.isValid(phoneEdit.getText().toString())) {
            showToast("请输入正确的手机号码！");
            return false;
        }
        // Both sendSmsCode and the register path depend on this returning true only when both
        // checks pass.
        return true;
    }

    // 发送短信验证码
    private void sendSmsCode() {
        // The loading indicator is hidden in both the error and success callbacks. The countdown
        // starts only when the response code equals ApiCode.SUCCESS_CODE, so after a failed send
        // the button stays usable for another try.
        try {
            showLoading();
            Map<String, String> map = new HashMap<>();
            // validateType is always "1" for this request; the mobile value is sent as typed,
            // untrimmed.
            map.put("validateType", "1");
            map.put("mobile", phoneEdit.getText().toString());

            NetWorks.AppHsyMerchantValidateMsg(map, RegisterActivity.this,
                    new CommDataObserver<CommonData>(RegisterActivity.this) {
                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(final CommonData response) {
                            hideLoading();
                            if (ApiCode.SUCCESS_CODE.equals(response.getCode())) {
                                showToast("验证码已发送，请注意查收！");
                                smsTimer.start();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 注册接口
    private void submitRegister() {

        // Sends mobile, password, SMS code, an empty refMerchantCode and the referral code. bodyNo
        // is added only in modes 1 and 2, so activation-code mode sends no serial at all.
        try {
            showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phoneEdit.getText().toString());
            map.put("loginPwd", passEdit.getPasses());
            map.put("validateMsg", authCodeEdit.getText().toString());
            map.put("refMerchantCode", "");
            map.put("refServerProviderCode", refServerCodeEdit.getText().toString());

            // snMode picks the source field: 1 uses snText (Bluetooth or scan), 2 uses mf69snEdit.
            if (snMode == 1) {
                map.put("bodyNo", snText.getText().toString());
            } else if (snMode == 2) {
                map.put("bodyNo", mf69snEdit.getText().toString());
            }

            NetWorks.AppHsyMerchantReg(map, RegisterActivity.this,
                    new CommDataObserver<CommonData>(RegisterActivity.this) {
                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(final CommonData response) {
                            // Success here is the literal code "00", and the outcome is reported
                            // to analytics either way.
                            if (response.getCode().equals("00")) {
                                AnalyticsHelper.recordRegister("二维码", true);

                                // The registered number is kept in ApiCode.lastUserName, static
                                // state that outlives this activity.
                                ApiCode.lastUserName = phoneEdit.getText().toString();
                                // Both dialog choices finish this activity: register first opens
                                // HtmlViewActivity with a fixed title and URL, while later just
                                // closes.
                                YunDownLoadDialog oneDialog = new YunDownLoadDialog(new OnRegistListener() {
                                    @Override
                                    public void register() {
                                        startActivity(new Intent(RegisterActivity.this, HtmlViewActivity.class)
                                                .putExtra("title", "云闪付")
                                                .putExtra("url", "https://wallet.95516.com/s/wl/webV3/activity/yhtz2ctoc/html/snsIndex.html?r=f67f7a6040cdc5c3decdcd6c3d31196e&code=ctoc00000000015&channel=7"));
                                        finish();
                                    }

                                    @Override
                                    public void later() {
                                        finish();
                                    }
                                });

                                oneDialog.show(getSupportFragmentManager(), "");
                            } else {
                                // On a non-"00" code only the failure is recorded here; the screen
                                // stays open for another attempt.
                                AnalyticsHelper.recordRegister("二维码", false);
                            }

                        }

                        @Override
                        public void onCompleted() {
                            // onSuccess does not hide the loading indicator itself, so this
                            // completion callback is what removes it after a successful response.
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the countdown from updating smsButton after the screen is
        // destroyed.
        smsTimer.cancel();
    }

    /* 打开输入法 */
    public void openInput(View v) {
        // SHOW_IMPLICIT asks the IME to open for the given view, which must already have focus, as
        // the click handlers ensure.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /* 关闭输入法 */
    public void closeInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the system keyboard using the view's window token with no flags; the password
        // handlers call this before showing the popup keyboard.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
