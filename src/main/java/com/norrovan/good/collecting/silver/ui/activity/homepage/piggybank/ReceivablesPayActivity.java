/*
 * Hosts the payment screen: a receiving-code tab plus a scan tab that opens a QR camera, shown
 * behind a gate for funds-custody real-name verification. onCreate registers the activity, wires
 * the top bar and the verification prompt, then asks the server for the supply status. Only that
 * response's callback sets the union switch and the verification status, chooses which fragment
 * class fills the first tab, and builds the tabs. A scan result is sent to the server, and the
 * reply routes to a wallet screen using the merchant and area held in static fields of the chosen
 * fragment class. The back key and onDestroy release MposSdk.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.bean.QueryRiskValid;
import com.norrovan.good.collecting.silver.common.bean.QueryScanCode;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.auth.CardInfoHandActivity;
import com.norrovan.good.collecting.silver.ui.activity.auth.FaceActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.PayWalletActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.ReceivablesWalletActivity;
import com.norrovan.good.collecting.silver.ui.fragment.main.HomePageFragment;
import com.norrovan.good.collecting.silver.ui.fragment.main.juhe.ReceivablesFragment_Parent;
import com.norrovan.good.collecting.silver.ui.fragment.main.wallet.ReceivablesFragment;
import com.norrovan.good.collecting.silver.ui.view.TabFragmentTabHost;
import com.norrovan.good.collecting.silver.ui.view.TabsViewIndicator;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.mf.mpos.sdk.MposSdk;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 收付款
 */
public class ReceivablesPayActivity extends BaseActivity {

    /**
     * Tab窗口
     */
    private TabFragmentTabHost tabHost;

    //收款标题
    private final String receivablesTitle = "收款码";
    //相机标题
    private final String scanTitle = "扫一扫";
    //付款标题
    private final String payCodeTitle = "付款码";
    /**
     * Stays null until the supply-status response arrives. The code treats "0" and "3" as needing
     * verification and "1" as under review.
     */
    private String supplyCheckStatus;//资金存管实名认证
    /**
     * Set only in the status callback. It picks which fragment class hosts the first tab and which
     * class's static selections queryScanCode reads, so both uses must agree.
     */
    private boolean unionSwitchOn = false;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                // Shows a closeable dialog with the fee image. The close callback is empty, so
                // closing does nothing further.
                case R.id.ok_submit://弹窗
                    DialogHelper.showCloseableDialog(ReceivablesPayActivity.this, R.mipmap.icon_fee_pic, true, () -> {
                    });
                    break;
                case R.id.back:
                    finish();
                    break;
                case R.id.go_name://实名
                    // Status "0" or "3" starts the risk query that picks the verification screen,
                    // and "1" only shows a toast. Any other status ignores the tap.
                    if (supplyCheckStatus.equals("0") || supplyCheckStatus.equals("3")) {
                        queryRiskStatus();
                    } else if (supplyCheckStatus.equals("1")) {
                        showToast("实名认证审核中!");
                    }
                    break;
            }
        }
    };
    /**
     * Both area and merchant are refilled on each successful scan from the selected fragment's
     * static fields, not kept between scans.
     */
    private Area area;
    private View noNameView;
    private HsyLifeMerchant merchant;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //入栈
        ActivityStack.getInstance().pushActivity(this);
        setContentView(R.layout.activity_receivables_pay);
        // Orientation is changed only when DeviceUtils2 reports a screen size below 10.
        if (DeviceUtils2.getScreenSize(this) < 10) {
            DeviceUtils2.setScreenOrientation(this, 0);
        }
        // The root check only warns. The screen still loads and payments stay available.
        if (DeviceUtils.isRooted()) {
            Toast.makeText(this, "当前设备已ROOT，请确保支付环境安全！", Toast.LENGTH_LONG).show();
        }
        // Tabs are not built here. They are created in the loadSupplyStatus callback after the
        // server answers, so no tab exists before then.
        initTopView();
        //查询资金存管入驻状态
        loadSupplyStatus();
    }

    /**
     * 设置标题框
     */
    private void initTopView() {
        TopView topView = (TopView) findViewById(R.id.receivables_topView);
        topView.setOnclick(clickListener);
        topView.setOkSubmitOnclick(clickListener);
        noNameView = findViewById(R.id.no_name_view);
        View view = findViewById(R.id.go_name);
        view.setOnClickListener(clickListener);

    }

    /**
     * 初始化Tabhost
     */
    private void initTabHost() {
        tabHost = (TabFragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call. It binds tab fragments to the main_container
        // layout.
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_container);
    }

    /**
     * 初始化Tabs
     */
    private void initTabs() {

        // The receiving tab's fragment class depends on unionSwitchOn, which has already been set
        // by the time this runs from the status callback.
        if(unionSwitchOn){
            addTab(receivablesTitle, R.drawable.tab_receivables, ReceivablesFragment_Parent.class);
        }else {
            addTab(receivablesTitle, R.drawable.tab_receivables, ReceivablesFragment.class);
        }


        // The scan tab has no fragment class. It acts as a button rather than a page.
        addTab(scanTitle, R.drawable.tab_sanqr, null);

        // 给扫一扫tab设置点击事件
        TabWidget tabWidget = tabHost.getTabWidget();
        // Index 1 is the scan tab because the receiving tab was added first at index 0. Reordering
        // the addTab calls would move this listener to the wrong tab.
        View sanTabView = tabWidget.getChildTabViewAt(1);
        sanTabView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeated taps that ClickUtils counts as too fast for this view id are dropped,
                // so the camera is not launched twice.
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                startScan();
                // Switching back to tab 0 keeps the scan tab from staying selected with an empty
                // page.
                tabHost.setCurrentTab(0);
            }
        });
    }

    /**
     * 添加tabhost实例，并显示
     *
     * @param tabName
     * @param inId
     * @param clazz
     */
    private void addTab(String tabName, int inId, Class<?> clazz) {
        TabsViewIndicator mTabsViewIndicator = new TabsViewIndicator(this);
        mTabsViewIndicator.setTabHint(tabName);
        mTabsViewIndicator.setTabIcon(inId);

        // The tab name is also the tab tag, so tab titles must be unique within the host.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName).setIndicator(mTabsViewIndicator);

        tabHost.addTab(tabSpec, clazz, null);
    }

    /**
     * 加载用户出入驻状态
     */
    private void loadSupplyStatus() {
        NetRequests.getInstance().queryNeedSupplyStatus(getApplicationContext(), (Object model) -> {
            QueryNeedSupplyStatus bean = (QueryNeedSupplyStatus) model;
            // Only the exact value "0" turns the union switch off. Any other value, such as "1",
            // turns it on.
            if (bean.getUnionSwitch().equals("0")) {
                unionSwitchOn = false;
            } else {
                unionSwitchOn = true;
            }

            // supplyCheckStatus为0或3时需实名认证
            supplyCheckStatus = bean.getSupplyCheckStatus();
            // Statuses "0", "3" and "1" all hide the tab container and show the prompt. They
            // differ only in what tapping go_name does.
            if (supplyCheckStatus.equals("0") || supplyCheckStatus.equals("3")) {
                noNameView.setVisibility(View.VISIBLE);
                findViewById(R.id.main_container).setVisibility(View.GONE);

            } else if (supplyCheckStatus.equals("1")) { // 待审核
                noNameView.setVisibility(View.VISIBLE);
                findViewById(R.id.main_container).setVisibility(View.GONE);
            } else {
                noNameView.setVisibility(View.GONE);
                findViewById(R.id.main_container).setVisibility(View.VISIBLE);
            }
            // The tab host is built for every status, even when its container is hidden.
            initTabHost();
            initTabs();
        });

    }


    @TargetApi(Build.VERSION_CODES.M)
    private void startScan() {
        try {
            // Without camera permission, a rationale dialog is shown, and confirming it requests
            // permissions. With permission, CaptureActivity starts with request code 1, which
            // onActivityResult matches.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.getInstance(this).showRationaleDialog(this,
                        "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。", () -> {
                            requestCameraPermission();
                        });
            } else startActivityForResult(new Intent(this, CaptureActivity.class), 1);
        } catch (Exception ex) {
            // Any exception while checking or launching is reported as this toast instead of
            // crashing.
            showToast("请设置访问相机的权限！");
        }
    }

    /**
     * 针对Android 6.0/6.0以上,调用系统相机前动态申请相机权限
     */
    private void requestCameraPermission() {
        // Requests the whole permission list held by PermissionHelper, not only the camera, using
        // request code 120.
        requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the helper returns 2, startScan runs again and re-checks the camera permission
        // before opening the scanner. The base class is still notified afterwards.
        if (PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults) == 2)
            startScan();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The scanned text is read from the "result" extra and passed on as the QR code.
            Bundle bundle = data.getExtras();
            queryScanCode(bundle.getString("result"));
        }
    }


    /**
     * 主扫C扫并获取相关信息
     *
     */
    private void queryScanCode(String qrcode) {
        // The loading indicator is hidden only in onSuccess.
        showLoading();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("qrCode", qrcode);

        NetWorks.QueryScanCode(paramMap, this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData commonData) {
                hideLoading();
                // Only response code "00" is acted on. Any other code just hides the loading
                // indicator.
                if (commonData.getCode().equals("00")) {

                    QueryScanCode result = GsonUtil.gsonToObject(commonData, QueryScanCode.class);
                    // Reads the static selection of whichever fragment class the first tab was
                    // built with, matching the choice made in initTabs.
                    if(unionSwitchOn){
                        merchant = ReceivablesFragment_Parent.selectedLifeMerchant;
                        area = ReceivablesFragment_Parent.selectedArea;
                    }else {
                        merchant = ReceivablesFragment.selectedLifeMerchant;
                        area = ReceivablesFragment.selectedArea;
                    }

                    // Pay methods are tested in the order 1, 2, 3, 4 with contains. A value
                    // holding several digits takes the first match: "23" opens paytype "2".
                    if (result.getPayMethod().contains("1")) {
                        // Method 1 needs a selected area. The scan reply's group code, merchant
                        // id, amount and merchant name go out as msg1 to msg4, and the area name
                        // as msg5.
                        if (area != null) {
                            Intent intent = new Intent(ReceivablesPayActivity.this, PayWalletActivity.class);
                            intent.putExtra("msg1", result.getTransMerchGroupCode());
                            intent.putExtra("msg2", result.getTransMerchId());
                            intent.putExtra("msg3", result.getAmount());
                            intent.putExtra("msg4", result.getMerchNm());
                            intent.putExtra("msg5", area.getAreaName());
                            startActivity(intent);
                        } else {
                            showToast("定位失败，请返回重试");
                        }
                    } else if (result.getPayMethod().contains("2")) {
                        // Methods 2, 3 and 4 pass the raw QR code, the paytype digit and the
                        // selected merchant bean to the same wallet screen.
                        Intent intent = new Intent(ReceivablesPayActivity.this, ReceivablesWalletActivity.class);
                        intent.putExtra("msg", qrcode);
                        intent.putExtra("paytype", "2");
                        intent.putExtra("mccBean", merchant);
                        startActivity(intent);
                    }else if (result.getPayMethod().contains("3")){
                        Intent intent = new Intent(ReceivablesPayActivity.this, ReceivablesWalletActivity.class);
                        intent.putExtra("msg", qrcode);
                        intent.putExtra("paytype", "3");
                        intent.putExtra("mccBean", merchant);
                        startActivity(intent);
                    }else if (result.getPayMethod().contains("4")){
                        Intent intent = new Intent(ReceivablesPayActivity.this, ReceivablesWalletActivity.class);
                        intent.putExtra("msg", qrcode);
                        intent.putExtra("paytype", "4");
                        intent.putExtra("mccBean", merchant);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // Releases the SDK without checking isReady and swallows any exception. It then
            // finishes without calling the superclass handler.
            MposSdk.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Release here is guarded by isReady, so destroying the activity after a back press
            // releases only if the SDK still reports ready.
            if (MposSdk.isReady())
                MposSdk.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up events of the back key are consumed. Only the up event calls
        // onBackPressed, so one press causes one release and finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void queryRiskStatus() {
        // Sends no parameters. The result decides which verification screen opens next.
        NetWorks.QueryRiskValid(null, getApplicationContext(), new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData o) {
                if (ApiCode.SUCCESS.equals(o.getCode())) {
                    // Stores the parsed risk info in the static field on HomePageFragment, where
                    // other screens can read it. Status 0 opens the card-info screen, and any
                    // other status opens face verification.
                    HomePageFragment.riskInfo = GsonUtil.gsonToObject(o, QueryRiskValid.class);
                    if (HomePageFragment.riskInfo.getStatus() == 0) {
                        navigateTo(CardInfoHandActivity.class);
                    } else {
                        navigateTo(FaceActivity.class);
                    }
                }
            }
        });
    }

    /**
     * Starts the given activity class from this screen with no extras.
     */
    private void navigateTo(Class act) {
        startActivity(new Intent(ReceivablesPayActivity.this, act));
    }
}
