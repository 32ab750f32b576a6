/*
 * Lists the merchant's terminals for one of two device models, picked by tabs, and routes taps to
 * the bind, rebind, report and call-provider screens. Each onResume starts four independent
 * requests: the insert-limit flag, the provider contact, the report status and the device list.
 * Their results land in fields that the click handlers read later, so a tap made before a reply
 * arrives sees the default or previous value. A list refresh first empties the list shared with
 * the adapter and then asks for page 1 for selectedModel. Both the add-device button and the
 * adapter callbacks branch on whether selectedModel is "MF69S".
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.DeviceBean;
import com.norrovan.good.collecting.silver.common.bean.DeviceBeanInfo;
import com.norrovan.good.collecting.silver.common.bean.InsertLimit;
import com.norrovan.good.collecting.silver.common.bean.MerchUpSpInfo;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.mpos69.BindMF69PosDeviceActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos69.CompanyInsertmf69Activity;
import com.norrovan.good.collecting.silver.ui.adapter.DeviceListAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类的用途:设备列表
 */
public class DeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DeviceListAdapter.ItemChangeListener, DeviceListAdapter.ItemApplyListener {

    private RefreshLayout refreshLayout;
    /**
     * Shared with the adapter: refreshDeviceList clears it in place, and a successful load swaps
     * in the server's list, so item positions always index the rows on screen.
     */
    private List<DeviceBeanInfo> deviceList = new ArrayList<>();
    private DeviceListAdapter deviceAdapter;
    private TextView mposTab;
    private TextView mf69Tab;
    /**
     * Stays null until the provider-info query succeeds; confirmCall does nothing while it is
     * null.
     */
    MerchUpSpInfo merchantUpSpInfo;
    private RelativeLayout addMposLayout;
    /**
     * Both report flags start false, so the add-device button goes straight to binding until the
     * status query returns.
     */
    private boolean posNotReported = false;
    private boolean unionPayNotReported = false;
    /**
     * "MF60N" matches the tab that is selected by default; the tab handlers switch it between
     * "MF60N" and "MF69S".
     */
    private String selectedModel = "MF60N";
    /**
     * Static, so the value survives across instances of this screen. It is set by queryInsertLimit
     * and read by both report launchers.
     */
    public static boolean posInsertLimited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicelist);
        initViews();
        initData();
    }

    private void initViews() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(topClickListener);
        topView.setOkSubmitOnclick(topClickListener);
        addMposLayout = findViewById(R.id.rl_add_mpos);
        mposTab = findViewById(R.id.tv_mpos);
        mf69Tab = findViewById(R.id.tv_mf69);
        refreshLayout = findViewById(R.id.list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        ListView listView = findViewById(R.id.list_items);
        deviceAdapter = new DeviceListAdapter(this, deviceList);
        listView.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemChangeClickListener(this);
        deviceAdapter.setOnItemApplyClickListener(this);
        findViewById(R.id.tv_add_mpos).setOnClickListener(topClickListener);
        mposTab.setOnClickListener(topClickListener);
        mf69Tab.setOnClickListener(topClickListener);
    }


    /**
     * Requests only page 1 with up to 20 rows, and there is no paging. onError and onCompleted
     * both stop the spinner that onResume or a pull started.
     */
    private void loadDeviceList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("modelName", selectedModel);
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        NetWorks.TerminalList(map, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onError(Throwable e) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCompleted() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(CommonData commonData) {
                // Replies with any code other than "00" change nothing, so the list emptied by
                // refreshDeviceList stays blank.
                if ("00".equals(commonData.getCode())) {
                    DeviceBean deviceBean = GsonUtil.gsonToObject(commonData, DeviceBean.class);
                    // A null or empty terminal list hides the list and shows the add-device layout
                    // instead.
                    if (deviceBean.getTerminalList() != null && deviceBean.getTerminalList().size() > 0) {
                        addMposLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        // The field is reassigned rather than copied into, so later item clicks
                        // read from the same list the adapter now holds.
                        deviceList = deviceBean.getTerminalList();
                        deviceAdapter.setDeviceList(deviceList);
                    } else {
                        addMposLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("设备管理");
        // The four calls are not chained: each reply updates its own field whenever it arrives.
        queryInsertLimit();
        queryMerchUpSpInfo();
        queryReportStatus();
        refreshDeviceList();
        // Shows the spinner right after the request starts; the observer's onCompleted or onError
        // turns it off.
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("设备管理");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Code 121 goes on to dial, and any other OK result reloads
        // the list.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 121) {
            callPhone();
        } else {
            refreshDeviceList();
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes through ActivityStack instead of the default back handling.
        ActivityStack.getInstance().finishActivity(DeviceListActivity.this);
    }

    private ViewClickListener topClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.ok_submit:
                // The title-bar submit button and the add-device button share this branch.
                case R.id.tv_add_mpos:
                    if (!StringUtils.isEmpty(selectedModel)) {
                        // For MF69S the device report is checked first and the union-pay report
                        // second, and binding opens only when both are done. For example, with
                        // posNotReported false and unionPayNotReported true, the tap leads to the
                        // company report dialog.
                        if (selectedModel.equals("MF69S")) {
                            if (posNotReported) {
                                DialogHelper.showDialogWithRightClick(DeviceListActivity.this,
                                        "提示",
                                        "您尚未开通碰一碰收款功能\n申请报备后才可正常使用",
                                        "取消",
                                        "立即报备", () -> openDeviceReport());
                            } else if (unionPayNotReported) {
                                DialogHelper.showDialogWithRightClick(DeviceListActivity.this,
                                        "提示",
                                        "您尚未开通POS收款功能\n申请报备后才可正常使用",
                                        "取消",
                                        "立即报备", () -> openMf69Report());
                            } else {
                                startActivity(new Intent(DeviceListActivity.this, BindMF69PosDeviceActivity.class));
                            }
                        } else {
                            // Other models check only the device report flag. Binding starts with
                            // tag 0 and no original body number, whereas item changes send tag 1.
                            if (posNotReported) {
                                DialogHelper.showDialogWithRightClick(DeviceListActivity.this,
                                        "提示",
                                        "您尚未开通POS收款功能\n申请报备后才可正常使用",
                                        "取消",
                                        "立即报备", () -> openMerchantReport());
                            } else {
                                startActivity(new Intent(DeviceListActivity.this, BindPosDeviceActivity.class).putExtra("tag", 0));
                            }
                        }
                    }
                    break;
                case R.id.tv_mf69:
                    selectedModel = "MF69S";
                    // The selected tab turns red and the other turns black, and the list reloads
                    // for the new model.
                    mf69Tab.setTextColor(getResources().getColor(R.color.red_light));
                    mposTab.setTextColor(getResources().getColor(R.color.text_black333));
                    refreshDeviceList();
                    break;
                case R.id.tv_mpos:
                    selectedModel = "MF60N";
                    mf69Tab.setTextColor(getResources().getColor(R.color.text_black333));
                    mposTab.setTextColor(getResources().getColor(R.color.red_light));
                    refreshDeviceList();
                    break;
            }
        }

        private void openDeviceReport() {
            // Both report launchers open the same screen and differ only in the title passed as
            // "tag". Either one is blocked while the static insert limit is set.
            if (posInsertLimited) {
                showToast(getString(R.string.need_insertposlimit));
            } else {
                startActivity(new Intent(DeviceListActivity.this, MerchantInsertPosActivity.class).putExtra("tag", "设备报备"));
            }
        }

        private void openMerchantReport() {
            if (posInsertLimited) {
                showToast(getString(R.string.need_insertposlimit));
            } else {
                startActivity(new Intent(DeviceListActivity.this, MerchantInsertPosActivity.class).putExtra("tag", "商户报备"));
            }
        }

        private void openMf69Report() {
            // The company report is not gated by the insert limit.
            startActivity(new Intent(DeviceListActivity.this, CompanyInsertmf69Activity.class));
        }
    };

    @Override
    public void onRefresh() {
        refreshDeviceList();
    }

    private void refreshDeviceList() {
        // Emptying the list before the request means old rows disappear at once instead of staying
        // during the load.
        deviceList.clear();
        deviceAdapter.setDeviceList(deviceList);
        loadDeviceList();
    }

    private void initData() {

    }

    @Override
    public void onItemChangeClick(int position) {
        // The row at position supplies its body number as "oriBodyNo", with tag 1. The model
        // decides which bind screen opens.
        if (!StringUtils.isEmpty(selectedModel)) {
            if (selectedModel.equals("MF69S")) {
                startActivity(new Intent(DeviceListActivity.this, BindMF69PosDeviceActivity.class)
                        .putExtra("oriBodyNo", deviceList.get(position).getBodyNo()).putExtra("tag", 1));
            } else {
                startActivity(new Intent(DeviceListActivity.this, BindPosDeviceActivity.class)
                        .putExtra("oriBodyNo", deviceList.get(position).getBodyNo()).putExtra("tag", 1));
            }

        }
    }

    @Override
    public void onItemApplyClick(int position) {
        confirmCall();
    }

    private void confirmCall() {
        // The dialog shows the provider's mobile number as its message, and choosing "拨打" dials
        // it.
        if (merchantUpSpInfo == null) return;
        DialogHelper.showDialogWithRightClick(this, "联系服务商", merchantUpSpInfo.getMobile(), "取消", "拨打", () -> doCall());
    }

    private void doCall() {
        callPhone();
    }

    private void callPhone() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, API 23 and above first shows a rationale and then requests
            // it. Below 23, nothing happens.
            if (Build.VERSION.SDK_INT >= 23) {
                PermissionHelper.getInstance(DeviceListActivity.this).showRationaleDialog(this,
                        "为了您正常使用拨打电话功能，请您允许店小友使用手机电话权限。",
                        () -> requestCallPermission());
            }
        } else {
            // ACTION_CALL places the call at once instead of opening the dialer. This needs the
            // CALL_PHONE permission checked above.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + merchantUpSpInfo.getMobile())));
        }
    }

    private void requestCallPermission() {
        // Requests every permission PermissionHelper lists, with request code 120.
        requestPermissions(PermissionHelper.getInstance(DeviceListActivity.this).permissions, 120);
    }

    private void queryReportStatus() {
        NetRequests.getInstance().queryNeedSupplyStatus(DeviceListActivity.this, result -> handleReportStatus(result));
    }

    private void handleReportStatus(Object result) {
        QueryNeedSupplyStatus status = (QueryNeedSupplyStatus) result;
        if (status != null) {
            // Device report status "0" or "3" counts as not reported; any other value counts as
            // reported.
            posNotReported = status.getPosReportStatus().equals("0") || status.getPosReportStatus().equals("3");
            // For example, an alipay status of "2" and a QR-code status of "3" match no branch, so
            // unionPayNotReported keeps its value from an earlier reply, or false.
            String companyUnionAlipayReportStatus = status.getCompanyUnionAlipayReportStatus();
            String companyUnionPayQrCodeReportStatus = status.getCompanyUnionPayQrCodeReportStatus();
            // Only matching statuses of both channels change the flag
            if (companyUnionAlipayReportStatus.equals("0") && companyUnionPayQrCodeReportStatus.equals("0")) {
                // Both "0" and both "3" mean not reported, while both "1", "2" or "4" mean
                // reported.
                unionPayNotReported = true;
            } else if (companyUnionAlipayReportStatus.equals("1") && companyUnionPayQrCodeReportStatus.equals("1")) {
                unionPayNotReported = false;
            } else if (companyUnionAlipayReportStatus.equals("2") && companyUnionPayQrCodeReportStatus.equals("2")) {
                unionPayNotReported = false;
            } else if (companyUnionAlipayReportStatus.equals("3") && companyUnionPayQrCodeReportStatus.equals("3")) {
                unionPayNotReported = true;
            } else if (companyUnionAlipayReportStatus.equals("4") && companyUnionPayQrCodeReportStatus.equals("4")) {
                unionPayNotReported = false;
            }
        }
    }

    private void queryMerchUpSpInfo() {
        try {
            // The try only covers setting up the call. A reply with a code other than "00" leaves
            // the earlier provider info in place.
            NetWorks.MerchUpSpInfo(null, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData commonData) {
                    if (commonData.getCode().equals("00")) {
                        merchantUpSpInfo = GsonUtil.gsonToObject(commonData, MerchUpSpInfo.class);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryInsertLimit() {
        NetWorks.IsInsertUpperLimit(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    InsertLimit insertLimit = GsonUtil.gsonToObject(commonData, InsertLimit.class);
                    // Limit status 1 sets the static flag, and any other value clears it.
                    DeviceListActivity.posInsertLimited = insertLimit.getPosLimitStatus() == 1;
                }
            }
        });
    }
}
