/*
 * Drives the gesture-password screen in three modes chosen by the intent's "actionType": setting a
 * gesture, changing it, or logging in with it. In set and change modes, GestureSetCallback
 * collects two matching drawings and saveGesturePassword sends them to the server. In login mode,
 * GestureLoginCallback sends a drawing through requestTokenThenLogin, then loginWithPassword, then
 * onLoginSucceeded, which opens MainActivity. Wrong-gesture responses raise a per-user counter in
 * shared preferences that later blocks gesture login. Login mode also checks for a newer app
 * version on each resume.
 */
package com.norrovan.good.collecting.silver.ui.activity.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.FindNewestVersion;
import com.norrovan.good.collecting.silver.common.bean.GetClientPrivateKeyBean;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.bean.probean.UserBaseInfo;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.threelib.download.DownloadTask;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.good.collecting.silver.threelib.retrofit.utils.OkHttp3Utils;
import com.norrovan.good.collecting.silver.ui.activity.MainActivity;
import com.norrovan.good.collecting.silver.ui.view.Lock9View;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import rx.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势密码，设置，重设，登录
 *
 */
public class ActivityLockviewActivity extends BaseActivity {

    private TopView topView;
    private TextView hintTextView;
    private TextView hintDescTextView;
    private Lock9View lockView;
    private Button clickButton;
    private RelativeLayout loginTypeLayout;
    private TextView passwordTextView;
    private String loginName;
    private DownloadTask upgradeInfo;
    /**
     * Mode values compared against actionType; set and change share GestureSetCallback and one
     * analytics page, and differ only in title and prompt text.
     */
    private final int MODE_SET_LOCK = 1;
    private final int MODE_LOGIN = 2;
    private final int MODE_CHANGE_LOCK = 3;
    /**
     * Drawings with fewer hit points than this are rejected in both callbacks.
     */
    private int minPointCount = 4;
    private int actionType = 0; // see MODE constants
    /**
     * First drawing awaiting confirmation; empty means the next drawing is treated as a first
     * attempt.
     */
    private String firstGesture = "";
    /**
     * Hit indexes of the latest drawing joined into one string, for example [0, 1, 2, 5] becomes
     * "0125"; this is what saveGesturePassword sends.
     */
    private String currentGesture = "";
    /**
     * Raised on each wrong-gesture response, from the stored count when that is higher, and written
     * to loginName + "lock_count". It starts at 1, so the first wrong gesture stores 2.
     */
    private int errorCount = 1; // 手势密码错误次数
    /**
     * Set by checkNewestVersion when the server reports upgrade type 1; onLoginSucceeded then
     * forwards the upgrade details to MainActivity instead of prompting here.
     */
    private boolean needUpgrade = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lockview);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        switch (actionType) {
            case MODE_SET_LOCK:
            case MODE_CHANGE_LOCK:
                AnalyticsHelper.endPage("设置手势密码");
                break;
            case MODE_LOGIN:
                AnalyticsHelper.endPage("手势登录");
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        switch (actionType) {
            case MODE_SET_LOCK:
            case MODE_CHANGE_LOCK:
                AnalyticsHelper.startPage("设置手势密码");
                break;
            case MODE_LOGIN:
                AnalyticsHelper.startPage("手势登录");
                // The check runs on every resume in login mode, so upgradeInfo and needUpgrade are
                // refreshed each time the screen returns to the foreground.
                checkNewestVersion();
                break;
        }
    }



    @SuppressLint("ResourceAsColor")
    private void initViews() {
        // Defaults to set mode when no actionType is passed; a value outside the three modes
        // leaves the lock view without a callback.
        actionType = getIntent().getIntExtra("actionType", MODE_SET_LOCK);
        loginName = getIntent().getStringExtra("name");

        topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(viewClickListener);
        hintTextView = (TextView) findViewById(R.id.hint_tv);
        hintDescTextView = (TextView) findViewById(R.id.hint_desc_tv);
        lockView = (Lock9View) findViewById(R.id.lock_9_view);
        clickButton = (Button) findViewById(R.id.btn_click);
        loginTypeLayout = (RelativeLayout) findViewById(R.id.rl_login_type);
        passwordTextView = (TextView) findViewById(R.id.text_password);
        passwordTextView.setOnClickListener(viewClickListener);
        clickButton.setOnClickListener(viewClickListener);

        // Only set and change modes get GestureSetCallback here; login mode attaches
        // GestureLoginCallback in its switch branch below.
        if (actionType == MODE_SET_LOCK || actionType == MODE_CHANGE_LOCK) { // 手势输入设置回调
            lockView.setGestureCallback(new GestureSetCallback());
        }

        switch (actionType) {
            case MODE_SET_LOCK:
                loginTypeLayout.setVisibility(View.GONE);
                hintTextView.setVisibility(View.GONE);
                showHintResource(R.string.please_draw_lock);
                topView.setTitleText(getString(R.string.title_setlock));

                break;
            case MODE_LOGIN:
                loginTypeLayout.setVisibility(View.VISIBLE);
                clickButton.setVisibility(View.GONE);
                // The account line shows loginName through StringUtils.maskPhone rather than in
                // full.
                String title = String.format(getResources().getString(R.string.lock_login_account), StringUtils.maskPhone(loginName));
                hintTextView.setText(title);
                hintTextView.setVisibility(View.VISIBLE);
                hintDescTextView.setText(getString(R.string.please_draw_locklogin));
                hintDescTextView.setTextColor(getResources().getColor(R.color.text_gray808080));
                topView.setTitleText(getString(R.string.title_locklogin));
                // Back is hidden in login mode; the password-login text is the way out, and it
                // finishes this activity.
                topView.setBack_isvisble(false);
                lockView.setGestureCallback(new GestureLoginCallback());

                break;
            case MODE_CHANGE_LOCK:
                loginTypeLayout.setVisibility(View.GONE);
                hintTextView.setVisibility(View.GONE);
                showHintResource(R.string.please_draw_newlock);
                topView.setTitleText(getString(R.string.title_setnewlock));
                break;
        }

    }


    /**
     * Shared handler for the top bar, the password-login text and the reset button.
     */
    private ViewClickListener viewClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                // Both back and the password-login link just finish this activity, returning to
                // whatever screen started it.
                case R.id.text_password:
                    finish();
                    break;
                case R.id.btn_click:
                    // Clears the drawing so the two-step setup starts again; the button is enabled
                    // once a first valid gesture is accepted.
                    resetGestureDraw();
                    break;
            }
        }
    };

    /**
     * 获取登录令牌后登录
     */
    private void requestTokenThenLogin(final String pwd) {
        showLoading("正在登录...");
        Map<String, String> param = new HashMap<>();
        // A login token of type "58" is fetched first, and its value is passed to
        // loginWithPassword together with the drawn gesture.
        param.put("tokenType", "58");
        NetWorks.GetDxyTokenForLogin(param, this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData data) {
                // Only a "00" response continues to login; other codes end the flow here without a
                // retry.
                if (data.getCode().equals("00")) {
                    Token token = GsonUtil.gsonToObject(data, Token.class);
                    loginWithPassword(pwd, token.getToken());
                }
            }
        });
    }

    /**
     * 登录——密码
     */
    private void loginWithPassword(String pwd, String token) {
        try {
            showLoading();
            Map<String, String> param = new HashMap<>();
            param.put("loginName", loginName);
            param.put("loginPwd", pwd);
            param.put("token", token);
            // The drawn gesture string travels as loginPwd, marked by passwordType "2".
            param.put("passwordType", "2");
            NetWorks.AppHsyMerchLogin(param, this, new CommDataObserver<CommonData>(this) {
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
                    if ("00".equals(data.getCode())) {
                        AnalyticsHelper.recordLogin("手势登录", true);
                        // userInfo must be set before onLoginSucceeded, which stores it under
                        // "session_id".
                        ApiCode.userInfo = GsonUtil.gsonToObject(data, UserBaseInfo.class);
                        onLoginSucceeded();
                    } else {
                        AnalyticsHelper.recordLoginError("手势登录", false, data.getMessage());
                        // This code shows the upgrade dialog with the upgradeInfo built by the
                        // last version check.
                        if (data.getCode().equals("03000445")) {
                            if (!isFinishing())
                                DialogHelper.showProgressDialog(ActivityLockviewActivity.this, upgradeInfo, true, !DeviceUtils2.isWifiConnected(ActivityLockviewActivity.this));
                        } else if ("05010006".equals(data.getCode())) {
                            showToast("手势密码错误");
                            // Takes the larger of the in-memory and stored counts and adds one, so
                            // a count left from an earlier session is not lowered. Starting from a
                            // stored 0, successive wrong gestures store 2, 3, 4 and 5, and at 5
                            // GestureLoginCallback stops sending gestures.
                            errorCount = Math.max(errorCount, NorroVanApplication.mSharedPref.getInt(loginName + "lock_count")) + 1;
                            NorroVanApplication.mSharedPref.put(loginName + "lock_count", errorCount);
                        } else if (data.getCode().equals("03000077") || data.getCode().equals("03000001")) {
                            showToast("登录失败:会话为空或已失效，请重试...");
                            // An expired or missing session clears the login flag and the stored
                            // client key, then fetchClientKey requests a new one before the user
                            // draws again.
                            NorroVanApplication.mSharedPref.put("is_login", false);
                            NorroVanApplication.mSharedPref.put("client_value1", "");
                            fetchClientKey();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登录成功
     */
    private void onLoginSucceeded() {
        ApiCode.loggedIn = true;
        // Saves the login state for this account: the flag, the user info under "session_id", the
        // gesture lock as enabled, the wrong-gesture count reset to 0 so gesture login is allowed
        // again, and the mobile that saveGesturePassword later uses as its key.
        NorroVanApplication.mSharedPref.put("is_login", true);
        NorroVanApplication.mSharedPref.put("session_id", ApiCode.userInfo);

        NorroVanApplication.mSharedPref.put(loginName + "lock_status", true);
        NorroVanApplication.mSharedPref.put(loginName + "lock_count", 0);
        NorroVanApplication.mSharedPref.put("user_mobile", loginName);

        Intent intent = new Intent(this, MainActivity.class);
        // The details come from the DownloadTask built in checkNewestVersion, whose fields carry
        // other data: the tag holds the upgrade description, the file name holds the version
        // number, and the file path holds the local APK path.
        if (needUpgrade) {
            intent.putExtra("isServiceUpdate", true);
            intent.putExtra("version_desc", upgradeInfo.getTag());// 更新描述
            intent.putExtra("version_no", upgradeInfo.getFileName());// 新版本号
            intent.putExtra("download_url", upgradeInfo.getUrl());
            intent.putExtra("name", upgradeInfo.getFilePath());
        } else {
            intent.putExtra("isServiceUpdate", false);
        }
        startActivity(intent);
        setResult(RESULT_OK);
        // RESULT_OK is set for the caller first, then the activity is closed through ActivityStack
        // rather than finish().
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * 保存手势密码
     */
    private void saveGesturePassword() {
        showLoading();
        // 更新手势密码
        Map<String, String> param = new HashMap<>();
        // Sends the confirmed gesture; GestureSetCallback calls this only when the second drawing
        // equals the first.
        param.put("gesturePwd", currentGesture);
        NetWorks.SetLoginGesturePwd(param, this, new CommDataObserver<CommonData>(this) {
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
                AnalyticsHelper.recordCountEvent("appLockPwd", data.getMessage());
                // The server message is shown for success and failure alike, prefixed with the
                // word for setting.
                showToast("设置" + data.getMessage());
                if (ApiCode.SUCCESS_CODE.equals(data.getCode())) {
                    // Keys are built from the stored "user_mobile" rather than loginName, which
                    // set and change modes do not use; the lock is marked on and its error count
                    // reset to 0.
                    String mobile = NorroVanApplication.mSharedPref.getString("user_mobile");
                    NorroVanApplication.mSharedPref.putBoolean(mobile, true);
                    NorroVanApplication.mSharedPref.put(mobile + "lock_status", true);
                    NorroVanApplication.mSharedPref.put(mobile + "lock_count", 0);

                    // Only a successful save closes the screen; on failure it stays open with the
                    // first gesture still held.
                    finish();
                }
            }
        });
    }

    /**
     * 重置手势绘制
     */
    private void resetGestureDraw() {
        firstGesture = "";
        currentGesture = "";

        // The prompt is reset to the set-lock text in both set and change modes.
        showHintResource(R.string.please_draw_lock);
        lockView.clearGesture();
    }

    private void showHintResource(int resId) {
        hintDescTextView.setText(getString(resId));
    }


    /**
     * 手势密码输入回调
     */
    class GestureSetCallback implements Lock9View.GestureCallback {


        @Override
        public void onDrawStart(@NonNull int[] hitIndexList) {
        }

        /**
         * Returns true when a drawing is rejected (too short or not matching) and false after an
         * accepted first drawing or a matching second one.
         */
        @Override
        public boolean onDrawComplete(@NonNull int[] hitIndexList) {
            StringBuilder sb = new StringBuilder();
            for (int id : hitIndexList) {
                sb.append(id);
            }
            currentGesture = sb.toString();

            if (StringUtils.isEmpty(firstGesture)) {   // 首次输入
                // A short first drawing is refused without storing anything, so the next drawing
                // is still a first attempt.
                if (hitIndexList.length < minPointCount) {
                    showHintResource(R.string.draw_minvalue);
                    return true;
                } else {
                    // Enabling the button lets the user discard this first gesture through
                    // resetGestureDraw.
                    clickButton.setEnabled(true);
                    showHintResource(R.string.please_draw_lockagain);
                    firstGesture = sb.toString();
                }
            } else {    // 第二次输入
                if (hitIndexList.length < minPointCount) {
                    // A short second drawing also drops the first one, so setup starts over.
                    firstGesture = "";
                    showHintResource(R.string.draw_minvalue);
                    return true;
                }
                if (currentGesture.equals(firstGesture)) { // 两次输入的结果一样
                    saveGesturePassword();
                } else {   // 两次输入的结果不一样
                    firstGesture = "";
                    showHintResource(R.string.draw_notsame);
                    // showHintResource changes only the text, so this red colour stays for later
                    // prompts.
                    hintDescTextView.setTextColor(Color.parseColor("#ff0000"));
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * 手势密码登陆回调
     */
    class GestureLoginCallback implements Lock9View.GestureCallback {

        @Override
        public void onDrawStart(@NonNull int[] hitIndexList) {
        }

        @Override
        public boolean onDrawComplete(@NonNull int[] hitIndexList) {
            // Blocks gesture login once the stored wrong-gesture count passes 4; loginWithPassword
            // raises it, and a successful login or gesture save resets it to 0.
            if (NorroVanApplication.mSharedPref.getInt(loginName + "lock_count") > 4) {  // 重试次数大于4
                showToast("请切换为账号密码登录");
            } else {
                StringBuilder sb = new StringBuilder();
                for (int id : hitIndexList) {
                    sb.append(id);
                }
                String input = sb.toString();
                // An empty drawing returns false without a prompt or request.
                if (StringUtils.isEmpty(input)) return false;
                if (hitIndexList.length < minPointCount) {
                    showHintResource(R.string.draw_minvalue);
                    return true;
                } else {
                    // Each accepted drawing starts a new token request, and the server decides
                    // whether the gesture is correct.
                    requestTokenThenLogin(input);
                }
            }
            return false;
        }
    }

    /**
     * 检测是否有新版本
     */
    private void checkNewestVersion() {
        Map<String, String> param = new HashMap<>();
        // Sends the installed version name with fixed file type "10" and version type "1".
        param.put("version", DeviceUtils2.getVersionName((Context) this));
        param.put("fileType", "10");
        param.put("fileVersionType", "1");
        NetWorks.FindNewestVersion(param, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                FindNewestVersion version = GsonUtil.gsonToObject(data, FindNewestVersion.class);
                // The DownloadTask is built from the server's file path, and its other fields
                // carry the local APK path, the description and the version number to the dialog
                // and to onLoginSucceeded.
                upgradeInfo = new DownloadTask(version.getFilePath());
                upgradeInfo.setFilePath(AppConstants.APK_PATH + version.getFileName() + ".apk");
                upgradeInfo.setTag(version.getUpgradeDescription());
                upgradeInfo.setFileName(version.getFileVersion());

                // Type 1 defers the upgrade until login succeeds, type 2 shows the dialog at once
                // unless the activity is finishing, and any other value does nothing. The last
                // dialog argument is true when the device is not on Wi-Fi.
                if (version.getNeedUpgrade() == 1) {
                    needUpgrade = true;
                } else if (version.getNeedUpgrade() == 2) {
                    if (!isFinishing())
                        DialogHelper.showProgressDialog(ActivityLockviewActivity.this, upgradeInfo, true, !DeviceUtils2.isWifiConnected(ActivityLockviewActivity.this));
                }

            }
        });
    }


    /**
     * 获取私钥
     */
    private void fetchClientKey() {
        try {
            // Network and device id are checked first, since the id is both sent as deviceNo and
            // used to build the sign.
            if (!OkHttp3Utils.isNetworkReachable(this)) {
                showToast("无网络，请打开网络！");
                return;
            }
            String uuid = DeviceUtils2.getDeviceId((Context) this);
            if (StringUtils.isEmpty(uuid)) {
                showToast("请确认打开设备权限！");
                return;
            }
            showLoading();

            Map<String, String> param = new HashMap<>();
            param.put("osType", "1");
            param.put("appVersion", DeviceUtils2.getVersionName(NorroVanApplication.getInstance()));
            param.put("deviceNo", uuid);
            // The master key is sent SM2-encrypted, and the sign is the device id SM4-encrypted
            // with that master key.
            param.put("masterKey", SMEncrypt.SM2Enc(ApiCode.getMasterKey()));
            param.put("applicationType", "3");
            param.put("sign", SMEncrypt.SM4Enc(uuid, ApiCode.getMasterKey()));

            NetWorks.GetClientPrivateKey(param, new Observer() {
                @Override
                public void onNext(Object o) {
                    // Each emitted item is cast to GetClientPrivateKeyBean before handling.
                    saveClientKey((GetClientPrivateKeyBean) o);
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

                public void saveClientKey(GetClientPrivateKeyBean value) {
                    if (ApiCode.SUCCESS_CODE.equals(value.getCode())) {
                        try {
                            // The returned key is SM4-decrypted with the master key, kept in
                            // ApiCode, and stored under "client_value1" with its save time under
                            // "client_time1".
                            ApiCode.clientKey = SMEncrypt.SM4Dec(value.getData().getKey(), ApiCode.getMasterKey());
                            NorroVanApplication.mSharedPref.put("client_value1", ApiCode.clientKey);
                            NorroVanApplication.mSharedPref.put("client_time1", System.currentTimeMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
