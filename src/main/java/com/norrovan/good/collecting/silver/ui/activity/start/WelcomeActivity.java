package com.norrovan.good.collecting.silver.ui.activity.start;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.bean.AppTestLicense;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.GetClientPrivateKeyBean;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.DateUtil;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.FileUtils;
import com.norrovan.good.collecting.silver.common.uitls.LocationHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.good.collecting.silver.threelib.retrofit.utils.OkHttp3Utils;
import com.norrovan.good.collecting.silver.ui.activity.UserAgreementActivity;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.norrovan.good.collecting.silver.ui.view.dialog.PrivacyDialog;
import com.chanpay.library.utils.LogUtil;
import com.chanpay.library.widget.ConfirmDialog;

import rx.Observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：WelcomeActivity
 *
 * 启动页面
 */

public class WelcomeActivity extends BaseActivity {

    /**
     * This holds the time in milliseconds at which the cached client key was saved. It is 0 when
     * nothing has been stored.
     */
    private long clientTime = 0;
    private Handler handler;
    private List<View> pageViews;
    private RelativeLayout guideLayout;
    private RelativeLayout welcomeLayout;
    private String clientValue;
    private LocationHelper locationHelper;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher starts the app while its task already exists, this activity would open
        // on top of the existing screens. Finishing here for MAIN + LAUNCHER intents brings the
        // user back to the running task instead of restarting the startup flow. Other intents
        // still go through.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.fragment_welecome);

        findViewById(R.id.skip).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                goToLogin();
            }
        });

        handler = new WelcomeHandler(this);
        guideLayout = findViewById(R.id.rl_vp);
        welcomeLayout = findViewById(R.id.rl_welcome);
        guideViewPager = findViewById(R.id.guide_vp);
        pageViews = new ArrayList<>();

        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(WelcomeActivity.this);
        View view1 = inflater.inflate(R.layout.layout_image1, null);
        View view2 = inflater.inflate(R.layout.layout_image2, null);
        View view3 = inflater.inflate(R.layout.layout_image3, null);
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);

        guideViewPager.setAdapter(new GuidePagerAdapter(pageViews));
        guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        guideViewPager.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;
            float upX;
            float upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);
                        int x = size.x;
                        // This is a left swipe on the last guide page that covers at least a
                        // quarter of the screen width. For example, on a 1080 px wide screen x / 4
                        // = 270 with integer division, so downX - upX must be at least 270 px.
                        // Returning false lets the ViewPager still handle the gesture for paging.
                        if (currentPage == pageViews.size() - 1 && downX - upX >= x / 4) {
                            goToLogin();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        guideViewPager.setCurrentItem(0);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(DeviceUtils2.getVersionName(this));
        if (DeviceUtils.isRooted()) {
            // This is a warning only. Startup continues, and the root flag is reported again in
            // the environment data.
            Toast.makeText(this, "当前设备已ROOT，请确保支付环境安全！", Toast.LENGTH_LONG).show();
        }
        checkPrivacyStatus();
    }

    /**
     * Each launch clears the in-memory login state and client key and stores is_login as false.
     * The privacy dialog appears until yinsi_status has been saved as true.
     */
    private void checkPrivacyStatus() {
        ApiCode.loggedIn = false;
        ApiCode.clientKey = "";
        // 设置登录状态为 false
        NorroVanApplication.mSharedPref.a("is_login", false);
        if (!NorroVanApplication.mSharedPref.b("yinsi_status", false)) {
            showPrivacyDialog();
        } else {
            checkPermissions();
        }
    }

    private void showPrivacyDialog() {
        // Here onDisagree is the callback that saves yinsi_status and continues to the permission
        // check. onAgree opens the follow-up dialog.
        DialogHelper.showCustomDialog(WelcomeActivity.this, "店小友隐私政策", getString(R.string.str_yinsi_request), "不同意", "同意", new PrivacyDialog.ClickListener() {
            @Override
            public void onAgree() {
                showPrivacyCancelDialog();
            }

            @Override
            public void onDisagree() {
                NorroVanApplication.mSharedPref.a("yinsi_status", true);
                checkPermissions();
            }

            @Override
            public void onPolicyClick() {
                startActivity(new Intent(WelcomeActivity.this, UserAgreementActivity.class).putExtra("type", 1));
            }
        });
    }

    /**
     * The privacy dialogs form a loop. Only the exit dialog's onAgree closes the app. Every other
     * path either returns to the main privacy dialog or continues the startup.
     */
    private void showPrivacyCancelDialog() {
        DialogHelper.showCustomDialog(WelcomeActivity.this, getString(R.string.str_yinsi_cancel_title), getString(R.string.str_yinsi_cancel), "仍不同意", "查看协议", new PrivacyDialog.ClickListener() {
            @Override
            public void onAgree() {
                showPrivacyExitDialog();
            }

            @Override
            public void onDisagree() {
                showPrivacyDialog();

            }

            @Override
            public void onPolicyClick() {
            }
        });
    }

    private void showPrivacyExitDialog() {
        DialogHelper.showCustomDialog(WelcomeActivity.this, "隐私保护提示", getString(R.string.str_yinsi_again), "不同意并退出", "再想想", new PrivacyDialog.ClickListener() {
            @Override
            public void onAgree() {
                ActivityStack.getInstance().finishAllActivities();
                ActivityStack.getInstance().exitApp(getApplication());
            }

            @Override
            public void onDisagree() {
                showPrivacyDialog();
            }

            @Override
            public void onPolicyClick() {

            }
        });
    }

    /**
     * The cached client key is reused only when it is non-empty and DateUtil does not consider its
     * stored time expired. Otherwise clientKey stays "" from checkPrivacyStatus. That makes
     * checkLocation fetch a new key, so this must run before checkLocation.
     */
    private void checkPermissions() {
        clientValue = NorroVanApplication.mSharedPref.b("client_value1", "");
        clientTime = NorroVanApplication.mSharedPref.a("client_time1");
        if (!StringUtils.isEmpty(clientValue) && !DateUtil.isExpired(System.currentTimeMillis(), clientTime)) {
            ApiCode.clientKey = clientValue;
        }

        // Any missing permission brings up the explanation dialog. Cancelling it finishes the
        // activity without exiting the app. Only the missing permissions are requested.
        if (PermissionHelper.getInstance(this).getDeniedPermissions(permissions).size() > 0) {
            DialogHelper.showDialogWithStyle(this, "权限申请", "为了正常识别手机设备信息，保证您在使用支付功能时的安全性，请您允许店小友使用手机读写、定位和电话权限。", "以后再说", "允许", ContextCompat.getColor(this, R.color.red_light), new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    requestMissingPermissions();
                }
            });

        } else {
            FileUtils.getCacheDirectory();
            checkLocation();
        }
    }

    private int retryCount = 0;

    private void fetchClientPrivateKey(final double longitude, final double latitude) {
        try {
            // If the network is unreachable or the device number is empty, the method returns with
            // only a toast. No loading indicator is shown and no retry happens.
            if (!OkHttp3Utils.isNetworkReachable(this)) {
                showToast("无网络，请打开网络！");
                return;
            }
            deviceNo = DeviceUtils2.getDeviceId(this);
            if (StringUtils.isEmpty(deviceNo)) {
                showToast("请确认打开设备权限！");
                return;
            }

            showLoading();

            Map<String, String> params = new HashMap<String, String>();
            if (StringUtils.isEmpty(NorroVanApplication.versionName)) {
                NorroVanApplication.versionName = DeviceUtils2.getVersionName(NorroVanApplication.getInstance());
            }
            params.put("osType", "1");
            params.put("appVersion", NorroVanApplication.versionName);
            params.put("deviceNo", deviceNo);
            // masterKey carries the secret key encrypted with SM2. sign is the device number
            // encrypted with SM4 under that same secret key.
            params.put("masterKey", SMEncrypt.SM2Enc(ApiCode.getSecretKey()));
            params.put("applicationType", "3");
            params.put("sign", SMEncrypt.SM4Enc(deviceNo, ApiCode.getSecretKey()));
            //发起客户端密钥申请
            NetWorks.GetClientPrivateKey(params, new Observer() {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    showNetworkError(e);
                    // retryCount belongs to the activity and is shared by every fetch. Errors
                    // therefore retry automatically twice, three attempts in all. After that, each
                    // error shows the retry dialog instead.
                    if (retryCount < 2) {
                        retryCount++;
                        fetchClientPrivateKey(longitude, latitude);
                    } else if (!isFinishing()) {
                        // Posting to the UI thread lets the dialog be built wherever onError runs.
                        // It is skipped while the activity is finishing, because its window may
                        // already be gone.
                        runOnUiThread(() -> showRetryDialog(longitude, latitude));
                    }
                }

                private void showRetryDialog(double longitude, double latitude) {
                    new AlertDialog.Builder(WelcomeActivity.this).setMessage("获取私钥 失败，尝试重新获取").setPositiveButton("重试", (dialog, which) -> retryFetch(longitude, latitude, dialog, which)).setNegativeButton("退出", (dialog, which) -> quitApp(dialog, which)).setCancelable(false).create().show();
                }

                private void retryFetch(double longitude, double latitude, DialogInterface dialog, int which) {
                    dialog.dismiss();
                    fetchClientPrivateKey(longitude, latitude);
                }

                private void quitApp(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityStack.getInstance().finishAllActivities();
                    ActivityStack.getInstance().exitApp(getApplication());
                }

                @Override
                public void onNext(Object response) {
                    handleClientKeyResponse((GetClientPrivateKeyBean) response);
                }

                private void handleClientKeyResponse(GetClientPrivateKeyBean response) {
                    try {
                        if (ApiCode.SUCCESS_CODE.equals(response.getCode())) {
                            // The key from the response is SM4-decrypted with the secret key. It
                            // is stored both in memory and in preferences, together with the
                            // current time. checkPermissions later uses that time to decide
                            // whether the cached key has expired.
                            ApiCode.clientKey = SMEncrypt.SM4Dec(response.getData().getKey(), ApiCode.getSecretKey());

                            NorroVanApplication.mSharedPref.a("client_value1", ApiCode.clientKey);
                            NorroVanApplication.mSharedPref.a("client_time1", System.currentTimeMillis());
                            isLocating = false;
                            reportEnvironment(longitude, latitude);
                        } else showToast(response.getMessage());
                    } catch (Exception ignored) {
                        // Any exception while reading or decrypting the response starts another
                        // fetch with the same coordinates.
                        fetchClientPrivateKey(longitude, latitude);
                    }
                }
            });

        } catch (Exception ignored) {
        }
    }

    private void requestMissingPermissions() {
        List<String> deniedList = PermissionHelper.getInstance(WelcomeActivity.this).getDeniedPermissions(permissions);
        if (deniedList.size() > 0) {
            requestPermissions(deniedList.toArray(new String[deniedList.size()]));
        } else {
            FileUtils.getCacheDirectory();
            checkLocation();
        }
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(WelcomeActivity.this, permissions, PermissionHelper.REQUEST_CODE);
    }

    /**
     * If a client key is already set, location, key fetch, environment report and license check
     * are all skipped. The guide is shown after 5000 ms through the handler.
     */
    private void checkLocation() {
        if (StringUtils.isEmpty(ApiCode.clientKey)) {
            startLocation();
        } else {
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    private void startLocation() {
        locationHelper = new LocationHelper(this, this::onLocationReceived);
    }

    private boolean isLocating = false;

    /**
     * Every non-null fix whose type is not 167 stops the helper. isLocating makes sure repeated
     * callbacks start only one key fetch. It is cleared again after a key is stored. Any other
     * result only shows a toast, and the flow stops there.
     */
    private void onLocationReceived(BDLocation location) {
        if (location != null && location.getLocType() != BDLocation.TypeServerError) {
            locationHelper.stop();
            // 防止重复调用
            if (!isLocating) {
                isLocating = true;
                // 发起密钥请求
                fetchClientPrivateKey(location.getLongitude(), location.getLatitude());
            }
        } else {
            showToast("地址获取失败，请退出重试！");
        }
    }

    /**
     * An empty network type stops the flow with a toast. Flags are sent as "1" or "0". Only a
     * success code moves on to the license check, and any other code only shows the server
     * message.
     */
    private void reportEnvironment(double longitude, double latitude) {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isEmpty(DeviceUtils2.getNetworkType(this))) {
            showToast("未连接网络或获取网络类型失败");
        } else {
            params.put("isVm", DeviceUtils.isEmulator() ? "1" : "0");
            params.put("isVpn", DeviceUtils.isVpnActive() ? "1" : "0");
            params.put("isRoot", DeviceUtils.isRooted() ? "1" : "0");
            params.put("applicationList", DeviceUtils.getInstalledAppsJson(this));
            params.put("longitude", longitude + "");
            params.put("latitude", latitude + "");
            params.put("ip", DeviceUtils2.getIpAddress(this));
            params.put("sysVersion", DeviceUtils2.getOsVersion() + "");
            params.put("internetType", DeviceUtils2.getNetworkType(this));
            params.put("mobileModel", Build.MODEL);
            params.put("imei", deviceNo);
            params.put("mac", DeviceUtils2.getMacAddress(this));
            params.put("osType", "1");
            //发送环境检测数据请求
            NetWorks.AppEnvironmentalDetection(params, this, new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showNetworkError(e);
                }

                @Override
                public void onNext(Object response) {
                    handleEnvironmentResponse((CommonData) response);
                }

                private void handleEnvironmentResponse(CommonData response) {
                    if (ApiCode.SUCCESS_CODE.equals(response.getCode()))
                        checkTestLicense();
                    else showToast(response.getMessage());
                }
            });
        }
    }

    private void checkTestLicense() {
        Map<String, String> params = new HashMap<>();
        String sha1 = "6D:80:DB:44:93:EE:38:20:37:DD:F9:2D:BF:CE:49:A9:B9:05:EB:EA";
        params.put("license", sha1);
        params.put("fileVersion", DeviceUtils2.getVersionName(this));
        NetWorks.AppTestLicense(params, this, new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError(e);
            }

            @Override
            public void onNext(Object response) {
                handleLicenseResponse((CommonData) response);
            }

            private void handleLicenseResponse(CommonData response) {
                // A non-success code does nothing, so the welcome layout stays on screen. Status 1
                // shows the guide. Any other status shows the exit dialog, which a touch outside
                // cannot dismiss.
                if (ApiCode.SUCCESS_CODE.equals(response.getCode())) {
                    if ((GsonUtil.gsonToObject(response, AppTestLicense.class)).getStatus() == 1) {
                        showGuideLayout();
                    } else {
                        exitDialog = new Dialog(WelcomeActivity.this, R.style.CustomDialog);
                        exitDialog.setContentView(createLicenseDialogView());
                        exitDialog.show();
                        exitDialog.setCanceledOnTouchOutside(false);
                    }
                }
            }
        });
    }

    private Dialog exitDialog;

    private View createLicenseDialogView() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        View.OnClickListener listener = view -> onDialogButtonClick(view);
        dialogView.findViewById(R.id.exit).setOnClickListener(listener);
        dialogView.findViewById(R.id.download).setOnClickListener(listener);
        return dialogView;
    }

    /**
     * Both buttons end the process. The download button fires the ACTION_VIEW intent first.
     */
    private void onDialogButtonClick(View view) {
        if (view.getId() == R.id.exit) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (view.getId() == R.id.download) {
            Uri uri = Uri.parse("https://download.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void showGuideLayout() {
        welcomeLayout.setVisibility(View.GONE);
        guideLayout.setVisibility(View.VISIBLE);
    }

    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    int currentPage;
    private String deviceNo;
    private ViewPager guideViewPager;
    Dialog permissionDialog;

    /**
     * 121 means the user is back from app settings, so permissions are checked again. 101 is the
     * lock screen result: RESULT_OK keeps this page, and any other result goes to login. 111
     * restarts the privacy check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 121) {
            requestMissingPermissions();
        } else if (requestCode == 101) {
            switch (resultCode) {
                case RESULT_OK:
                    break;
                case RESULT_CANCELED:
                    LogUtil.log("11111", "LoginActivityStart481");
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                default:
                    LogUtil.log("11111", "LoginActivityStart491");
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
            }
        } else if (requestCode == 111) {
            checkPrivacyStatus();
        }
    }

    /**
     * The value -1 is PackageManager.PERMISSION_DENIED. Only the first denied entry is looked at.
     * If the system will no longer show the prompt ("don't ask again"), the settings dialog is
     * shown, at most one at a time. Otherwise the prompt is requested again. If nothing was
     * denied, or grantResults is empty because the request was interrupted,
     * requestMissingPermissions re-checks and moves on to location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            boolean shouldShowPermissionRationale = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            showPermissionDialog();
                        }
                    } else {
                        requestMissingPermissions();
                    }
                    shouldShowPermissionRationale = false;
                    break;
                }
            }
            if (shouldShowPermissionRationale) {
                requestMissingPermissions();
            }
        }
    }

    /**
     * The lock flag key is the stored mobile number followed by "lock_status". An empty mobile
     * number never opens the lock screen. With the lock on, this activity stays alive to receive
     * result 101. Otherwise it finishes after starting login.
     */
    private void goToLogin() {
        FileUtils.getCacheDirectory();
        String userName = NorroVanApplication.mSharedPref.b("user_mobile", "");
        String strUserId = userName;
        if (NorroVanApplication.mSharedPref.b(strUserId + "lock_status", false) && !StringUtils.isEmpty(strUserId)) {
            startActivityForResult(new Intent(WelcomeActivity.this, ActivityLockviewActivity.class).putExtra("actionType", 2).putExtra("name", strUserId), 101);

        } else {
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class).putExtra("isStart", true));
            finish();
        }
    }

    /**
     * Each page view is created once and reused. destroyItem must remove it from the container,
     * because adding a view that still has a parent throws IllegalStateException.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public GuidePagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The item key returned by instantiateItem is the view itself, so identity comparison
            // is enough.
            return view == object;
        }
    }

    /**
     * The handler is static and holds only a weak reference, so a pending delayed message does not
     * keep a destroyed activity alive. If the activity is gone, the message is dropped. Any
     * message shows the guide.
     */
    private static class WelcomeHandler extends Handler {
        private WeakReference<WelcomeActivity> activityRef;

        public WelcomeHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = activityRef.get();
            if (activity != null) {
                activity.showGuideLayout();
            }
        }
    }

    /**
     * The dialog cannot be cancelled. "允许" opens app settings with request code 121, and
     * onActivityResult then checks permissions again.
     */
    void showPermissionDialog() {
        permissionDialog = new AlertDialog.Builder(WelcomeActivity.this).setMessage("你需要启动权限才能使用该功能").setPositiveButton("允许", (dialog, which) -> openAppSettings(dialog, which)).setNegativeButton("拒绝", (dialog, which) -> exitApp(dialog, which)).create();
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", appContext.getPackageName(), null));
        startActivityForResult(intent, 121);
    }

    private static void exitApp(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityStack.getInstance().finishAllActivities();
        ActivityStack.getInstance().exitApp(appContext);
    }

    /**
     * Both the DOWN and UP events of the back key are consumed, and onBackPressed runs only on UP.
     * That way one physical press counts once toward the double-press exit.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (isDoubleBackPress()) {
            ActivityStack.getInstance().finishAllActivities();
            ActivityStack.getInstance().exitApp(getApplication());
        } else {
            Toast toast = Toast.makeText(WelcomeActivity.this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private long lastBackTime = 0;

    /**
     * A press within 2000 ms of the last recorded press exits. For example, with a first press at
     * 10000 ms, a press at 11500 ms (1500 ms later) exits. A press at 12500 ms (2500 ms later)
     * instead resets the time to 12500 and shows the toast again.
     */
    private boolean isDoubleBackPress() {
        if (lastBackTime == 0) {
            lastBackTime = System.currentTimeMillis();
            return false;
        }
        if (System.currentTimeMillis() - lastBackTime <= 2000) {
            return true;
        }
        lastBackTime = System.currentTimeMillis();
        return false;
    }

    /**
     * The audio service is taken from the application context, so it is not tied to this
     * activity's context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
