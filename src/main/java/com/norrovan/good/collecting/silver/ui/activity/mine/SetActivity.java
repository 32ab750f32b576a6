/*
 * Settings screen that sends each row tap to the phone, password, address or gesture-lock screens,
 * checks for an app upgrade, stores a per-merchant voice-prompt flag, and handles logout and
 * merchant account cancellation. onCreate reads the stored mobile number and wires one shared
 * click listener to every row. Each onResume then refreshes the gesture-lock hint from local
 * preferences and asks the server for the pay-password status, so both hints pick up changes made
 * in the screens opened from here. The visibility of those two hint views, together with
 * payPwdSet, later decides which extras the click listener sends. Logout and cancellation both
 * clear stored user info for that mobile, open the login screen and finish every activity on the
 * stack.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.FindNewestVersion;
import com.norrovan.good.collecting.silver.common.bean.PayPwdStatus;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.threelib.download.DownloadTask;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.ModifyPasswordActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.ModifyPayPasswordActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.NewPhoneActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.ResetPayPasswordActivity;
import com.norrovan.good.collecting.silver.ui.activity.nfc.AddressListActivity;
import com.norrovan.good.collecting.silver.ui.activity.start.ActivityLockviewActivity;
import com.norrovan.good.collecting.silver.ui.activity.start.LoginActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.chanpay.library.widget.CommonDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {

    /**
     * Built by checkUpdate when the server reports an upgrade; showUpgradeDialog hands it to the
     * progress dialog, so it has to be set before that call.
     */
    private DownloadTask upgradeDownload;
    /**
     * Gesture-lock hint, visible when no lock is recorded locally; its visibility also picks
     * actionType 1 or 3 when the row is tapped.
     */
    private TextView handLockStatus;
    /**
     * Read from preferences in onCreate, with an empty string as the default.
     */
    private String channelType;
    /**
     * Set once the server answers that no upgrade is needed; from then on the update row shows a
     * toast instead of querying again while this activity lives.
     */
    boolean latestVersion = false;

    /**
     * Pay-password hint, made visible when the server reports that no pay password is set.
     */
    private TextView payPwdStatus;
    /**
     * Prefixes the gesture-lock preference key and selects which user's stored info is cleared on
     * logout or cancellation.
     */
    private String userMobile;

    /**
     * Mirrors the last successful pay-password status query and stays false until that response
     * arrives.
     */
    private boolean payPwdSet = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, after onCreate has set userMobile and the hint
        // views that both refresh calls use.
        refreshPayPwdStatus();
        updateGestureHint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        channelType = NorroVanApplication.mSharedPref.getString("channel_type", "");
        userMobile = NorroVanApplication.mSharedPref.readString("user_mobile");
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        TopView topView = ((TopView) findViewById(R.id.top_view));
        topView.setOnclick(clickListener);
        ((TextView) findViewById(R.id.version_no)).setText(DeviceUtils2.getVersionName((Context) this));
        handLockStatus = (TextView) findViewById(R.id.hand_no_s);
        payPwdStatus = (TextView) findViewById(R.id.pay_no_s);

        findViewById(R.id.new_phone).setOnClickListener(clickListener);
        findViewById(R.id.check_update).setOnClickListener(clickListener);
        findViewById(R.id.new_passs).setOnClickListener(clickListener);
        findViewById(R.id.hand_pass).setOnClickListener(clickListener);
        findViewById(R.id.pay_passs).setOnClickListener(clickListener);
        findViewById(R.id.mine_address).setOnClickListener(clickListener);
        findViewById(R.id.exit_app).setOnClickListener(clickListener);
        findViewById(R.id.logoff).setOnClickListener(clickListener);

        // 音频小喇叭
        CheckBox switchAudio = (CheckBox) findViewById(R.id.switchAudio);

        // With no merchant info the switch is locked. Otherwise the key is the merchant number
        // plus a fixed suffix, so each merchant on the device keeps its own voice setting.
        if (ApiCode.merchantInfo != null) {
            switchAudio.setChecked(NorroVanApplication.mSharedPref.readBoolean(ApiCode.merchantInfo.getMerchantNo() + "sp_audio_switch_suffix"));
            // The click arrives after the CheckBox has toggled itself, so setAudioSwitch reads the
            // new state.
            switchAudio.setOnClickListener(v -> setAudioSwitch(switchAudio, v));
        }
        // 未实名时，屏蔽点击
        else {
            // The touch listener swallows the press, so the checkbox never toggles and its stored
            // value is left alone.
            switchAudio.setOnTouchListener((v, e) -> onBlockTouch(v, e));
        }

    }

    /**
     * 未实名时，屏蔽点击
     */
    private boolean onBlockTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is consumed, with a toast; returning true there keeps the gesture from
        // turning into a click, and every other action returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ToastUtils.show(this, "请先实名认证!");
            return true;
        }
        return false;
    }

    /**
     * 小喇叭声音开关设置
     */
    private void setAudioSwitch(CheckBox switchAudio, View v) {
        // 本地记录声音提示开关
        boolean ischecked = switchAudio.isChecked();

        // Unchecked means the user just switched it off. The off value is stored only on confirm,
        // while cancel puts the check mark back and leaves the stored value as it was. Switching
        // on is saved at once.
        if (!ischecked) {
            DialogHelper.showDialogWithOptionalStep(this, "提示", "您关掉此功能后，碰一碰贴纸收款时将不再有语音提示！", "取消", "确认", true, new CommonDialog.OnDialogClickListener() {
                @Override
                public void onCancel() {
                    switchAudio.setChecked(true);
                }

                @Override
                public void onConfirm() {
                    NorroVanApplication.mSharedPref.putBoolean(ApiCode.merchantInfo.getMerchantNo() + "sp_audio_switch_suffix", false);
                }
            });
        } else {
            NorroVanApplication.mSharedPref.putBoolean(ApiCode.merchantInfo.getMerchantNo() + "sp_audio_switch_suffix", true);
        }
    }

    private void startActivityOf(Class clz) {
        startActivity(new Intent(this, clz));
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Sends the current version name with fixed fileType and fileVersionType values.
        Map<String, String> params = new HashMap<>();
        params.put("version", DeviceUtils2.getVersionName(getApplicationContext()));
        params.put("fileType", "10");
        params.put("fileVersionType", "1");
        NetWorks.FindNewestVersion(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                // Responses without the success code are dropped with no message.
                if (!ApiCode.SUCCESS_CODE.equals(commonData.getCode())) {
                    return;
                }
                FindNewestVersion result = GsonUtil.gsonToObject(commonData, FindNewestVersion.class);
                // needUpgrade 0 records latestVersion and shows a toast; 1 opens the upgrade
                // dialog with force false, 2 with force true. Any other value does nothing.
                if (result.getNeedUpgrade() == 0) {
                    latestVersion = true;
                    showToast("当前是最新版本");
                } else if (result.getNeedUpgrade() == 1 || result.getNeedUpgrade() == 2) {
                    upgradeDownload = new DownloadTask(result.getFilePath());
                    // The target is APK_PATH plus the server file name plus ".apk", so a file name
                    // of "app_1" is saved as APK_PATH + "app_1.apk". The tag carries the upgrade
                    // description and the file name holds the version string.
                    upgradeDownload.setFilePath(AppConstants.APK_PATH + result.getFileName() + ".apk");
                    upgradeDownload.setTag(result.getUpgradeDescription());
                    upgradeDownload.setFileName(result.getFileVersion());
                    if (result.getNeedUpgrade() == 1) {
                        showUpgradeDialog(false);
                    } else if (result.getNeedUpgrade() == 2) {
                        showUpgradeDialog(true);
                    }
                }
            }
        });
    }

    /**
     * One listener serves every settings row as well as the top bar's back button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    ActivityStack.getInstance().finishActivity(SetActivity.this);
                    break;
                case R.id.new_phone:
                    startActivityOf(NewPhoneActivity.class);
                    break;
                case R.id.check_update:
                    if (latestVersion) {
                        showToast("当前是最新版本");
                    } else {
                        checkUpdate();
                    }
                    break;
                case R.id.new_passs:
                    startActivityOf(ModifyPasswordActivity.class);
                    break;
                case R.id.mine_address:
                    startActivityOf(AddressListActivity.class);
                    break;
                case R.id.hand_pass:
                    // A visible hint means no lock is stored, so the lock screen opens with
                    // actionType 1; otherwise it opens with actionType 3.
                    if (handLockStatus.getVisibility() == View.VISIBLE) {
                        startActivity(new Intent(SetActivity.this, ActivityLockviewActivity.class)
                                .putExtra("actionType", 1));
                    } else {
                        startActivity(new Intent(SetActivity.this, ActivityLockviewActivity.class)
                                .putExtra("actionType", 3));
                    }
                    break;
                case R.id.pay_passs:
                    // With the hint visible, the reset screen opens with type "7" when payPwdSet
                    // is true and "6" when it is false; with the hint gone, the modify screen
                    // opens.
                    if (payPwdStatus.getVisibility() == View.VISIBLE) {
                        if (payPwdSet) {
                            startActivity(new Intent(SetActivity.this, ResetPayPasswordActivity.class).putExtra("type", "7"));
                        } else {
                            startActivity(new Intent(SetActivity.this, ResetPayPasswordActivity.class).putExtra("type", "6"));
                        }
                    } else {
                        startActivityOf(ModifyPayPasswordActivity.class);
                    }
                    break;
                case R.id.exit_app:
                    // Logout runs only when the right-hand button is tapped; cancel just closes
                    // the dialog.
                    DialogHelper.showDialogWithRightClick(SetActivity.this, "提示", "是否要退出登录？",
                            "取消", "退出", () -> exitApp());
                    break;
                case R.id.logoff:
                    // Cancellation runs only after the right-hand button of this warning dialog is
                    // tapped.
                    DialogHelper.showDialogWithRightClick(SetActivity.this, "特别提醒", "您的商户注销后，您当前的手机号、身份证号、绑定的银行卡都不可以在店小友app中使用。请谨慎操作！",
                            "继续使用", "确认注销", () -> logOff());
                    break;
                default:
                    break;
            }
        }

        private void logOff() {
            cancelAccount();
        }

        private void exitApp() {
            logout();
        }
    };


    /**
     * 退出登录
     */
    private void logout() {
        // The loading indicator is hidden on both error and success.
        showLoading("正在退出");
        NetWorks.MerchLogout(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData logoutResult) {
                hideLoading();
                // Only a success code clears the user info, opens login and finishes the stack;
                // any other code leaves the user on this screen with loading hidden.
                if (ApiCode.SUCCESS_CODE.equals(logoutResult.getCode())) {
                    AnalyticsHelper.recordCountEvent("appExitApp", "成功");
                    NorroVanApplication.mSharedPref.clearUserInfo(userMobile);
                    startActivityOf(LoginActivity.class);
                    ActivityStack.getInstance().finishAllActivities();
                }
            }
        });
    }

    /**
     * 商户注销
     */
    private void cancelAccount() {
        showLoading("注销中...");
        // A token is fetched first, and the cancellation request carries only that token.
        NetRequests.getInstance().getToken(this, "59", new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object o) {
                Token stoken = (Token) o;
                onTokenReceived(stoken);
            }

            public void onTokenReceived(Token stoken) {
                HashMap<String, String> request = new HashMap<>();
                request.put("token", stoken.getToken());
                NetWorks.MerchantCancel(request, SetActivity.this, new CommDataObserver<CommonData>(SetActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(CommonData logoutResult) {
                        hideLoading();
                        // The success steps match logout, with an extra toast and a different
                        // analytics event.
                        if (ApiCode.SUCCESS_CODE.equals(logoutResult.getCode())) {
                            showToast("注销成功");
                            AnalyticsHelper.recordCountEvent("appLogOffApp", "成功");
                            NorroVanApplication.mSharedPref.clearUserInfo(userMobile);
                            startActivityOf(LoginActivity.class);
                            ActivityStack.getInstance().finishAllActivities();
                        }
                    }
                });
            }
        });
    }

    /**
     * 按本地记录的手势密码状态刷新提示
     */
    public void updateGestureHint() {
        // The key is userMobile plus "lock_status" and defaults to false; true means a lock is
        // set, so the hint is hidden.
        if (NorroVanApplication.mSharedPref.getBoolean(userMobile + "lock_status", false)) {
            handLockStatus.setVisibility(View.GONE);
        } else {
            handLockStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新支付密码设置
     */
    public void refreshPayPwdStatus() {
        // Only a success response changes the hint and payPwdSet; on failure both keep their
        // earlier values.
        NetWorks.QueryMerchantPayPwdStatus(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData result) {
                if (ApiCode.SUCCESS_CODE.equals(result.getCode())) {
                    PayPwdStatus payPwdStatusBean = GsonUtil.gsonToObject(result, PayPwdStatus.class);
                    // Only 1 counts as set; any other value is treated as no pay password.
                    if (payPwdStatusBean.getIsSetPayPwd() == 1) {
                        payPwdStatus.setVisibility(View.GONE);
                        payPwdSet = true;
                    } else {
                        payPwdSet = false;
                        payPwdStatus.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    private void showUpgradeDialog(boolean forceDialog) {
        // The last argument is true on phones and false on tablets.
        DialogHelper.showProgressDialog(this, upgradeDownload, forceDialog, !DeviceUtils2.isTablet(this));
    }

}
