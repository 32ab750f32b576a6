/*
 * Presents a password login screen: the user name is typed with the system keyboard, and the
 * password is typed on a custom popup keypad attached to the window's root view. Creating the
 * screen clears the logged-in flags, requests permissions and starts a version check, which fills
 * needUpgrade and upgradeInfo for later use. A login click is checked locally; then startLogin
 * fetches a token, loginWithToken posts the credentials, and either onLoginSuccess runs at once or
 * an SMS code keypad comes first and validateMsgCode leads there. State shared with other screens
 * goes through static ApiCode fields and NorroVanApplication.mSharedPref.
 */
package com.norrovan.good.collecting.silver.ui.activity.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.bugly.CrashReporter;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.FindNewestVersion;
import com.norrovan.good.collecting.silver.common.bean.GetClientPrivateKeyBean;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.bean.probean.UserBaseInfo;
import com.norrovan.good.collecting.silver.common.prefs.PreferenceHelper;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.download.DownloadTask;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.good.collecting.silver.threelib.retrofit.utils.OkHttp3Utils;
import com.norrovan.good.collecting.silver.ui.activity.MainActivity;
import com.norrovan.good.collecting.silver.ui.activity.UserAgreementActivity;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.KeyboardPopup;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.KeypadListener;
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.MsgCodeKeypad;

import rx.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity {
    private EditText userNameEdit;
    private SelfEditText passwordEdit;
    private Button loginButton;
    private ImageButton ipDeleteButton;
    private ImageButton passDeleteButton;
    /**
     * Created lazily the first time the password field is tapped, from both onPasswordTouch and
     * the click case, and reused afterwards; it stays null until then, which is why
     * hidePasswordKeyboard checks for null.
     */
    private KeyboardPopup passwordKeyboard;
    /**
     * Root view used as the anchor for the keypad popup; it is assigned at the end of onCreate,
     * before any touch can create the popup.
     */
    private View decorView;
    /**
     * Set true only when the version check reports needUpgrade 1; onLoginSuccess reads it to
     * decide whether upgrade extras go to MainActivity.
     */
    private boolean needUpgrade = false;
    /**
     * Built only when the version check returns code "00", so it is null until that response
     * arrives; the upgrade dialogs and the upgrade extras read it.
     */
    private DownloadTask upgradeInfo;
    private CheckBox agreeCheckBox;
    private MsgCodeKeypad msgCodeKeypad;
    /**
     * Mobile saved by the last successful login, read once in initViews; onLoginSuccess compares
     * the entered name against it to detect a change of account.
     */
    private String lastMobile;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long lastBackTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The secure flag is set before super.onCreate and setContentView, so the window is
        // protected from screenshots from its first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        //清除登录状态
        ApiCode.loggedIn = false;
        // Both the in-memory flag and the persisted "is_login" are reset, so reaching this screen
        // always leaves the app in the logged-out state until onLoginSuccess sets them again.
        NorroVanApplication.mSharedPref.putBoolean("is_login", false);
        // 请求权限
        DeviceUtils2.requestPermission(true, perm -> {
        }, 0);
        initViews();
        checkNewestVersion();
        // Assigned after initViews; nothing uses it until a touch on the password field creates
        // the popup, which can only happen once onCreate has returned.
        decorView = getWindow().getDecorView();

    }

    /**
     * Lint is suppressed because the password field gets an OnTouchListener that consumes events
     * without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("版本号" + DeviceUtils2.getVersionName(this));
        userNameEdit = (EditText) findViewById(R.id.user_name);
        // The agreement box is restored from "yinsi_login_status", which onLoginSuccess sets true,
        // so after one successful login it starts checked.
        boolean b = NorroVanApplication.mSharedPref.getBoolean("yinsi_login_status", false);
        agreeCheckBox = (CheckBox) findViewById(R.id.check_xuan);
        agreeCheckBox.setChecked(b);
        userNameEdit.setOnClickListener(clickListener);
        passwordEdit = (SelfEditText) findViewById(R.id.user_password);
        passwordEdit.setOnClickListener(clickListener);
        passwordEdit.setOnTouchListener((v, event) -> onPasswordTouch(v, event));
        passwordEdit.setTextIsSelectable(false);
        passwordEdit.setLongClickable(false);
        // Selection, long-click and the selection action mode are all turned off; returning false
        // from onCreateActionMode stops the copy and paste menu from ever opening on the password.
        passwordEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
        // Losing focus hides the custom keypad and makes the field unfocusable again, so the next
        // tap must go back through onPasswordTouch to regain focus; gaining focus hides the system
        // keyboard so only the popup keypad is visible.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.equals(passwordEdit)) {
                    if (!hasFocus) {
                        hidePasswordKeyboard();
                        passwordEdit.setFocusable(false);
                    } else {
                        closeInput(passwordEdit);
                        passwordEdit.setFocusable(true);
                    }
                }
            }
        });
        //点击登录
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(clickListener);
        //忘记密码
        findViewById(R.id.login_loss).setOnClickListener(clickListener);
        //注册
        findViewById(R.id.login_loss_re).setOnClickListener(clickListener);
        passDeleteButton = (ImageButton) findViewById(R.id.pass_delete);
        //点击解锁手势 进行登录
        findViewById(R.id.lock_tologin).setOnClickListener(clickListener);
        //隐私政策
        findViewById(R.id.user_agreeyinsi).setOnClickListener(clickListener);
        //用户协议
        findViewById(R.id.user_agree).setOnClickListener(clickListener);
        findViewById(R.id.checkText).setOnClickListener(clickListener);
        //密码删除
        passDeleteButton.setOnClickListener(clickListener);
        ipDeleteButton = (ImageButton) findViewById(R.id.ip_delete);
        ipDeleteButton.setOnClickListener(clickListener);
        // Prefills the user name with the stored mobile and keeps the value for the account
        // comparison in onLoginSuccess.
        lastMobile = (String) NorroVanApplication.mSharedPref.getString("user_mobile", "");
        userNameEdit.setText(lastMobile);
    }

    /**
     * Acts only on ACTION_UP: it hides the system keyboard, makes the field focusable and focused,
     * then shows the popup keypad, creating it on first use. Returning true for every action
     * consumes the touch, so the field's own touch handling does not run, and the user_password
     * click case mirrors this path.
     */
    private boolean onPasswordTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                closeInput(passwordEdit);
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                if (passwordKeyboard == null) {
                    passwordKeyboard = new KeyboardPopup(LoginActivity.this, decorView, passwordEdit, false);
                }
                if (!passwordKeyboard.isKeyboardShown()) {
                    passwordKeyboard.showKeyboard();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired with endPage in onPause under the same label.
        AnalyticsHelper.startPage("密码登录");
        // A name left in ApiCode.lastUserName by another screen overrides the field and is then
        // cleared, so it applies only on the next resume.
        if (!StringUtils.isEmpty(ApiCode.lastUserName)) {
            userNameEdit.setText(ApiCode.lastUserName);
            ApiCode.lastUserName = null;
        }
        // The password is wiped on every resume, both the visible text and the field's own
        // password state, so returning to this screen never keeps a typed password.
        passwordEdit.setText("");
        passwordEdit.clearPasswordState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("密码登录");
    }


    /**
     * One listener handles every clickable view by id; it is assigned at field initialisation, so
     * it is already non-null when initViews attaches it.
     */
    private View.OnClickListener clickListener = (v) -> {
        switch (v.getId()) {
            case R.id.lock_tologin://解锁
                String loginName = userNameEdit.getText().toString();
                // An empty user name is ignored without any message.
                if (!StringUtils.isEmpty(loginName)) {

                    // Gesture unlock is offered only when the entered name is a key in the saved
                    // accounts; it starts the lock screen with actionType 2 and request code 101.
                    if (PreferenceHelper.loadAccounts().containsKey(loginName)) {
                        startActivityForResult(
                                new Intent(LoginActivity.this,
                                        ActivityLockviewActivity.class)
                                        .putExtra("actionType", 2).putExtra("name", loginName),
                                101);
                    } else {
                        showToast("未设置手势密码，请登录后设置！");
                    }
                }
                break;
            case R.id.login_loss_re://注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.login_loss://忘记密码
                startActivity(new Intent(LoginActivity.this, LossPassActivity.class));
                break;
            case R.id.user_agreeyinsi://隐私政策
                startActivity(new Intent(LoginActivity.this, UserAgreementActivity.class).putExtra("type", 1));
                break;
            case R.id.user_agree://服务协议
                startActivity(new Intent(LoginActivity.this, UserAgreementActivity.class).putExtra("type", 2));
                break;
            case R.id.checkText:
                // Tapping the text next to the checkbox toggles the box as well.
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
            case R.id.btn_login:
                //密码登录
                if (StringUtils.isEmpty(userNameEdit.getText().toString())) {
                    showToast("用户名不能为空");
                } else if (StringUtils.isEmpty(passwordEdit.getPasses())) {
                    showToast("密码不能为空");
                } else if (!agreeCheckBox.isChecked()) {
                    showToast("请阅读并勾选下方服务协议！");
                } else {
                    startLogin();
                }
                break;
            case R.id.ip_delete:
                userNameEdit.setText("");
                break;
            case R.id.pass_delete:
                passwordEdit.setText("");
                passwordEdit.clearPasswordState();
                break;
            case R.id.user_name:
                userNameEdit.setFocusable(true);
                userNameEdit.setFocusableInTouchMode(true);
                userNameEdit.requestFocus();
                openInput(userNameEdit);
                break;
            case R.id.user_password:
                closeInput(passwordEdit);
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                if (passwordKeyboard == null) {
                    passwordKeyboard = new KeyboardPopup(LoginActivity.this, decorView, passwordEdit, false);
                }
                if (!passwordKeyboard.isKeyboardShown()) {
                    passwordKeyboard.showKeyboard();
                }
                break;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up, and only the up event acts. Example: a
        // press at t=0 shows the toast and stores 0; a press at t=1500 has 1500 ≤ 2000 and
        // finishes; a press at t=2500 instead shows the toast again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastBackTime > 2000) {
                    Toast mToast = Toast.makeText(this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    lastBackTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * check the newest version
     */
    private void checkNewestVersion() {
        // Sends the current version name with fixed fileType and fileVersionType values; it runs
        // from onCreate and again after a client key has been saved.
        Map<String, String> data = new HashMap<>();
        data.put("version", DeviceUtils2.getVersionName(this));
        data.put("fileType", "10");
        data.put("fileVersionType", "1");
        NetWorks.FindNewestVersion(data, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                // Only code "00" is processed; any other code leaves upgradeInfo and needUpgrade
                // as they were.
                if (data.getCode().equals("00")) {
                    FindNewestVersion findNewestVersion = GsonUtil.gsonToObject(data, FindNewestVersion.class);
                    // The download path is APK_PATH + fileName + ".apk"; the description is kept
                    // in the tag and the version in the file name field, and onLoginSuccess reads
                    // them back under those names.
                    upgradeInfo = new DownloadTask(findNewestVersion.getFilePath());
                    upgradeInfo.setFilePath(AppConstants.APK_PATH + findNewestVersion.getFileName() + ".apk");
                    upgradeInfo.setTag(findNewestVersion.getUpgradeDescription());
                    upgradeInfo.setFileName(findNewestVersion.getFileVersion());
                    // Value 1 only sets the flag, so the prompt is deferred to MainActivity after
                    // login; value 2 shows the dialog at once unless the activity is finishing;
                    // other values do nothing.
                    if (findNewestVersion.getNeedUpgrade() == 1) {
                        needUpgrade = true;
                    } else if (findNewestVersion.getNeedUpgrade() == 2) {
                        if (!isFinishing()) {
                            DialogHelper.showProgressDialog(LoginActivity.this, upgradeInfo, true, !DeviceUtils2.isWifiConnected(LoginActivity.this));
                        }
                    }
                }
            }
        });
    }

    /**
     * Login is a two-step exchange: a token is fetched first with tokenType "58", and only code
     * "00" goes on to loginWithToken; no branch here handles other codes.
     */
    private void startLogin() {
        showLoading("正在登录...");
        HashMap<String, String> data = new HashMap<>();
        data.put("tokenType", "58");
        NetWorks.GetDxyTokenForLogin(data, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData tdata) {
                if (tdata.getCode().equals("00")) {
                    Token token = GsonUtil.gsonToObject(tdata, Token.class);
                    loginWithToken(token.getToken());
                }
            }
        });
    }

    /**
     * Both credentials go through StringUtils.encode before sending, and the token from startLogin
     * goes into the same request; the loading indicator is hidden on completion or error.
     */
    private void loginWithToken(String token) {
        try {
            showLoading("正在登录...");
            Map<String, String> data = new HashMap<>();
            data.put("loginName", StringUtils.encode(userNameEdit.getText().toString()));
            data.put("loginPwd", StringUtils.encode(passwordEdit.getPasses()));
            data.put("passwordType", "1");
            data.put("token", token);
            NetWorks.AppHsyMerchLogin(data, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData cData) {
                    // The response is parsed into ApiCode.userInfo before the SMS decision,
                    // because onLoginSuccess later saves that object under "session_id" on either
                    // path.
                    if (ApiCode.SUCCESS_CODE.equals(cData.getCode())) {
                        ApiCode.userInfo = GsonUtil.gsonToObject(cData, UserBaseInfo.class);
                        // The SMS step runs only when isNeedSendSms is exactly "1"; an empty value
                        // or any other value logs in directly.
                        if (!StringUtils.isEmpty(ApiCode.userInfo.getIsNeedSendSms()) && ApiCode.userInfo.getIsNeedSendSms().equals("1")) {
                            // 需要进行验证码验证
                            showMsgCodeKeypad();
                        } else {
                            onLoginSuccess();
                        }
                    } else {
                        // Every failure is recorded. "03000445" opens the upgrade dialog with
                        // upgradeInfo from the version check; "03000077" and "03000001" reset
                        // "is_login" and fetch a new client key; other codes are only recorded.
                        // Login is not retried here, so the user taps login again.
                        AnalyticsHelper.recordLoginError("密码登录", false, cData.getMessage());
                        if (cData.getCode().equals("03000445")) {
                            if (!isFinishing()) {
                                DialogHelper.showProgressDialog(LoginActivity.this, upgradeInfo, true, !DeviceUtils2.isWifiConnected(LoginActivity.this));
                            }
                        } else if (cData.getCode().equals("03000077") || cData.getCode().equals("03000001")) {
                            showToast("登录失败:会话为空或已失效，请重试...");
                            NorroVanApplication.mSharedPref.putBoolean("is_login", false);
                            fetchClientPrivateKey();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示校验面板
     */
    private void showMsgCodeKeypad() {
        // A new keypad is created on every call and replaces the field, so sendMsgCode and
        // validateMsgCode always work on the latest one.
        msgCodeKeypad = new MsgCodeKeypad();
        msgCodeKeypad.setListener(new KeypadListener() {
            @Override
            public void onCodeEntered(CharSequence code) {
                // The code is trimmed and must be exactly 6 characters; for example "12345 "
                // becomes "12345", has length 5, and is rejected with a toast and no request.
                String msgCode = code.toString().trim();
                if (StringUtils.isEmpty(msgCode) || msgCode.length() != 6) {
                    showToast(getString(R.string.please_input_auth_code));
                    return;
                }
                validateMsgCode(msgCode);
            }

            @Override
            public void onResendClicked(CountdownButton cb) {
                // 重新发送验证码
                sendMsgCode();
            }
        });
        // The mobile is encoded the same way as in the login request before the keypad is shown
        // under the tag "LoginMsgCode".
        if (!msgCodeKeypad.isAdded() || !msgCodeKeypad.isVisible()) {
            msgCodeKeypad.setMobile(StringUtils.encode(userNameEdit.getText().toString()));
            msgCodeKeypad.show(getSupportFragmentManager(), "LoginMsgCode");
        }
    }

    /**
     * 验证验证码
     */
    private void validateMsgCode(String msgCode) {
        // Uses validateType "18", the same value sendMsgCode sends, so the check matches the code
        // that was sent.
        try {
            showLoading();
            Map<String, String> data = new HashMap<>();
            data.put("mobile", StringUtils.encode(userNameEdit.getText().toString()));
            data.put("validateType", "18");
            data.put("validateMsg", msgCode);
            NetWorks.MerchantLoginMsgValid(data, this, new CommDataObserver<CommonData>(this) {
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
                    // On "00" the keypad is dismissed if it is showing, but login continues only
                    // when the parsed result's isValid() is true; ApiCode.userInfo keeps the
                    // object from the password step.
                    if (data.getCode().equals("00")) {
                        if (msgCodeKeypad.isAdded() && msgCodeKeypad.isVisible()) {
                            msgCodeKeypad.dismiss();
                        }
                        UserBaseInfo baseInfo = GsonUtil.gsonToObject(data, UserBaseInfo.class);
                        if (baseInfo.isValid()) {
                            onLoginSuccess();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess() {
        // Marks the session as logged in, in memory and in prefs, sets the current user for crash
        // reports, and saves the user info, mobile and agreement state before opening the main
        // screen.
        AnalyticsHelper.recordLogin("密码登录",true);
        boolean isServiceUpdate = false;
        // 已登录标识
        ApiCode.loggedIn = true;
        NorroVanApplication.mSharedPref.putBoolean("is_login", true);
        //设置为当前账号
        ApiCode.currentUser = userNameEdit.getText().toString();
        // 统计用户信息
        CrashReporter.setUserId(ApiCode.currentUser);
        NorroVanApplication.mSharedPref.putObject("session_id", ApiCode.userInfo);
        NorroVanApplication.mSharedPref.putString("user_mobile", userNameEdit.getText().toString());
        NorroVanApplication.mSharedPref.putBoolean("yinsi_login_status", true);
        // "jiguang_alis" is reset only when the entered name differs from the mobile saved by the
        // previous login.
        if (!lastMobile.equals(userNameEdit.getText().toString())) {
            NorroVanApplication.mSharedPref.putBoolean("jiguang_alis", false);
        }
        // 跳转到主页面
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, MainActivity.class);
        // Upgrade details are attached only when the version check set needUpgrade; otherwise
        // isServiceUpdate is sent as false.
        if (needUpgrade) {
            isServiceUpdate = true;
            intent.putExtra("isServiceUpdate", isServiceUpdate);
            intent.putExtra("version_desc", upgradeInfo.getTag());
            intent.putExtra("version_no", upgradeInfo.getFileName());
            intent.putExtra("download_url", upgradeInfo.getUrl());
            intent.putExtra("name", upgradeInfo.getFilePath());
        } else {
            intent.putExtra("isServiceUpdate", isServiceUpdate);
        }
        startActivity(intent);
        // MainActivity is started first, then this screen is finished through the app's
        // ActivityStack.
        ActivityStack.getInstance().finishActivity(LoginActivity.this);
    }

    /**
     * 发送校验码
     */
    private void sendMsgCode() {
        // Reachable only from the keypad's resend callback, so msgCodeKeypad is already set when
        // the success branch starts its countdown.
        try {
            showLoading("请稍候...");
            Map<String, String> data = new HashMap<>();
            data.put("validateType", "18");

            data.put("mobile", StringUtils.encode(userNameEdit.getText().toString()));
            NetWorks.AppHsyMerchantValidateMsg(data, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData data) {
                    // Loading is hidden on every response, but the countdown starts only on
                    // SUCCESS_CODE, so a failed resend leaves the resend button free.
                    hideLoading();
                    // 重新发送成功，计时
                    if (ApiCode.SUCCESS_CODE.equals(data.getCode())) {
                        showToast("验证码已发送，请注意查收！");
                        msgCodeKeypad.startCountdown();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取客户端私钥
     */
    private void fetchClientPrivateKey() {
        try {
            // Both checks return before showLoading, so no loading indicator is left open when the
            // network is unreachable or the device id is empty.
            if (!OkHttp3Utils.isNetworkReachable(this)) {
                showToast("无网络，请打开网络！");
                return;
            }
            final String deviceNo = DeviceUtils2.getDeviceId(this);
            if (StringUtils.isEmpty(deviceNo)) {
                showToast("请确认打开设备权限！");
                return;
            }
            showLoading();
            Map<String, String> data = new HashMap<>();
            data.put("osType", "1");
            data.put("appVersion", DeviceUtils2.getVersionName(NorroVanApplication.getInstance()));
            data.put("deviceNo", deviceNo);
            // masterKey and sign are both derived from ApiCode.getSecretKey through SMEncrypt. The
            // request uses a plain rx Observer, so each result is cast in onNext.
            data.put("masterKey", SMEncrypt.SM2Enc(ApiCode.getSecretKey()));
            data.put("applicationType", "3");
            data.put("sign", SMEncrypt.SM4Enc(deviceNo, ApiCode.getSecretKey()));
            NetWorks.GetClientPrivateKey(data, new Observer() {
                @Override
                public void onNext(Object res) {
                    saveClientKey((GetClientPrivateKeyBean) res);
                }

                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    showNetworkError(e);
                }

                // Only SUCCESS_CODE is handled: the key is decrypted with the same secret, kept in
                // ApiCode.clientKey and saved in prefs with the current time, then the version
                // check runs again.
                public void saveClientKey(GetClientPrivateKeyBean result) {
                    if (ApiCode.SUCCESS_CODE.equals(result.getCode())) {
                        try {
                            // 保存密钥
                            ApiCode.clientKey = SMEncrypt.SM4Dec(result.getData().getKey(), ApiCode.getSecretKey());
                            NorroVanApplication.mSharedPref.putString("client_value1", ApiCode.clientKey);
                            NorroVanApplication.mSharedPref.putLong("client_time1", System.currentTimeMillis());
                            checkNewestVersion();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void hidePasswordKeyboard() {
        // The null check is needed because the popup exists only after the password field has been
        // tapped once.
        if (passwordKeyboard != null && passwordKeyboard.isKeyboardShown()) {
            passwordKeyboard.hideKeyboard();
        }
    }

    public void openInput(View edit) {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(edit, 1);
    }

    /**
     * Hides whatever soft keyboard is attached to the window that holds the given view.
     */
    public void closeInput(View edit) {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

}
