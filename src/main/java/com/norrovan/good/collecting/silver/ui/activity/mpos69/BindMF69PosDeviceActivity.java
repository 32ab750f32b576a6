/*
 * Binds a new POS terminal or replaces an existing one, depending on the "tag" extra. The serial
 * number comes from a QR scan and the address is prefilled from a Baidu location fix. The submit
 * button checks both fields and posts them through NetWorks.BindTerminal or NetWorks.ReplaceBind.
 * A successful response opens ResultInfoActivity and closes this screen. Camera permission
 * requests loop back into scanQrCode once granted, and the single LocationHelper is replaced on
 * each refresh and stopped on destroy.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos69;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.LocationHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.ResultInfoActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用 百度地图 API获取 位置信息
 *
 */
public class BindMF69PosDeviceActivity extends BaseActivity implements View.OnClickListener {

    private TopView topView;
    private RelativeLayout oldCodeLayout;
    private TextView oldCodeText;
    private EditText snCodeInput;
    private EditText addressInput;
    private Button snButton;

    /**
     * Read from the "tag" extra and defaulting to 0 when absent; every branch tests only for 0, so
     * any other value behaves as replace mode.
     */
    private int mode = 0;			//	0:绑定设备  1：更换设备 页面
    /**
     * Comes from the "oriBodyNo" extra and is only shown and sent in replace mode; it stays null
     * if the extra was not supplied.
     */
    private String oldBodyNo;

    /**
     * Filled by onLocationReceived; of these four, only addrStr and locationDescribe reach the
     * address field.
     */
    private String city = "";
    private String province ="";
    private String addrStr = "";
    private String locationDescribe = "";

    /**
     * At most one helper is kept; initLocation stops the previous one before creating the next,
     * and onDestroy stops the last.
     */
    private LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mf69devices);
        mode = getIntent().getIntExtra("tag",0);
        oldBodyNo = getIntent().getStringExtra("oriBodyNo");

        initViews();
        initLocation();
    }

    private void initViews() {
        topView = (TopView) findViewById(R.id.view_top);
        topView.setOnclick(this);
        oldCodeLayout = (RelativeLayout) findViewById(R.id.rl_oldcode);
        oldCodeText = (TextView) findViewById(R.id.sn_old_code);

        // Mode 0 hides the old-serial row; replace mode shows it with the serial being swapped
        // out.
        if (mode == 0){
            topView.setTitleText("POS绑定");
            oldCodeLayout.setVisibility(View.GONE);
        } else {
            topView.setTitleText("更换POS设备");
            oldCodeLayout.setVisibility(View.VISIBLE);
            oldCodeText.setText(oldBodyNo);
        }

        addressInput = (EditText) findViewById(R.id.et_address);
        snButton = (Button) findViewById(R.id.sn_btn);
        snButton.setOnClickListener(this);
        snCodeInput = (EditText) findViewById(R.id.sn_code);

        findViewById(R.id.iv_location).setOnClickListener(this);
        // The submit button's id comes from another module's R class, and onClick matches against
        // that same id.
        findViewById(com.yzy.voice.R.id.add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags for this view id are dropped before any branch
        // runs.
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }

        switch (v.getId()){
            case R.id.back:
                this.onBackPressed();
                break;
            case com.yzy.voice.R.id.add:
                if (mode == 0){
                    bindDevice();
                } else {
                    replaceDevice();
                }
                break;
            case R.id.sn_btn:
                scanQrCode();
                break;
            case R.id.iv_location:	// 重新定位
                initLocation();
                break;
            default:
                break;
        }

    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        // Serial is checked before address, and the loading indicator is only shown once both are
        // non-empty.
        if (StringUtils.isEmpty(snCodeInput.getText().toString())){
            showToast("请获取序列号！");
            return;
        } else if (StringUtils.isEmpty(addressInput.getText().toString())){
            showToast("请输入详细地址！");
            return;
        } else {
            showLoading();

        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("bodyNo",snCodeInput.getText().toString());
        map.put("address",addressInput.getText().toString());

        // Loading is hidden on completion or error. Analytics are recorded for every response that
        // reaches onSuccess, but navigation happens only when the code equals ApiCode.SUCCESS;
        // other codes leave the form open.
        NetWorks.BindTerminal(map, this, new CommDataObserver<CommonData>(this){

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
                AnalyticsHelper.recordCountEvent("appBindMF69Terminal", data.getMessage());
                if (ApiCode.SUCCESS.equals(data.getCode())) {
                    showToast(data.getMessage());
                    goToResult();
                }
            }
        });
    }

    /**
     * 更换设备
     */
    private void replaceDevice() {
        if (StringUtils.isEmpty(snCodeInput.getText().toString())){
            showToast("请获取序列号！");
            return;
        } else if (StringUtils.isEmpty(addressInput.getText().toString())){
            showToast("请输入详细地址！");
            return;
        } else {
            showLoading();

        }

        Map<String, String> map = new HashMap<String, String>();
        // Replace requests carry the old serial alongside the new one, under the keys the bind
        // request uses plus "oriBodyNo".
        map.put("oriBodyNo",oldBodyNo);
        map.put("bodyNo",snCodeInput.getText().toString());
        map.put("address",addressInput.getText().toString());

        NetWorks.ReplaceBind(map, this, new CommDataObserver<CommonData>(this){

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();            }

            @Override
            public void onSuccess(CommonData data) {
                AnalyticsHelper.recordCountEvent("appChangeMF69Terminal", data.getMessage());
                if (ApiCode.SUCCESS.equals(data.getCode())) {
                    showToast(data.getMessage());
                    goToResult();
                }

            }
        });
    }

    /**
     * Passes the scanned serial as "tag" and status "0". It then calls finish so Back does not
     * return to the submitted form.
     */
    private void goToResult() {
        startActivity(new Intent(this, ResultInfoActivity.class)
                .putExtra("tag",snCodeInput.getText().toString())
                .putExtra("status","0"));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        // 扫描二维码
        if (RESULT_OK == resultCode && requestCode == 103) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            if (!StringUtils.isEmpty(result)){
                // Only the last 15 characters are kept. For example, a 20-character scan keeps
                // characters 6 through 20, while a result of 15 or fewer characters is used
                // unchanged.
                if (result.length() > 15){
                    result = result.substring(result.length()-15,result.length());
                }
                snCodeInput.setText(result);
            } else {
                showToast("扫描的二维码有误！");
            }
        }
    }

    @TargetApi(23)
    private void scanQrCode() {
        // Without camera permission, a rationale dialog is shown, and its callback asks for the
        // permission. The scan only starts later, from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.getInstance(this).showRationaleDialog(this,
                    "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",
                    () -> requestCameraPermission());
            return;
        }
        startActivityForResult(new Intent(this, CaptureActivity.class), 103);
    }

    // 请求相机权限
    private void requestCameraPermission() {
        // Asks for the permission set held by PermissionHelper under request code 120.
        requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A handler result of 2 re-runs scanQrCode so the scan continues after the grant; any
        // other result ends the flow here.
        if (PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults) == 2) {
            scanQrCode();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 定位功能
     */
    private void initLocation() {
        // The old helper is stopped first so two helpers never deliver fixes into the same fields.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        // Each fix the helper reports is routed to onLocationReceived.
        locationHelper = new LocationHelper(this,(location) -> {
            onLocationReceived(location);
        });
    }

    /**
     * 处理定位结果
     *
     * @param location
     */
    private void onLocationReceived(BDLocation location) {
        if (location == null) {
            return;
        }
        // Each of the three Baidu error types shows its own toast and returns without touching the
        // address. runOnUiThread posts the toast to the main thread whichever thread delivers the
        // callback.
        if (location.getLocType() == BDLocation.TypeServerError
                || location.getLocType() == BDLocation.TypeNetWorkException
                || location.getLocType() == BDLocation.TypeCriteriaException) {
            if (location.getLocType() == BDLocation.TypeServerError) {
                this.runOnUiThread(() -> {
                    showServerNetworkError();
                });
                return;
            }
            if (location.getLocType() == BDLocation.TypeNetWorkException) {
                this.runOnUiThread(() -> {
                    showNetworkError();
                });
                return;
            }
            if (location.getLocType() == BDLocation.TypeCriteriaException) {
                this.runOnUiThread(() -> {
                    showNoLocationData();
                });
                return;
            }
        }

        // A fix with a city updates the stored fields, but the address box is only written, and
        // location only stopped, when the province is also non-empty. A fix with no city stops
        // location and reports failure.
        if (!StringUtils.isEmpty(location.getCity())) {
            try {
                province = location.getProvince();
                city = location.getCity();
                addrStr = location.getAddrStr();
                locationDescribe = location.getLocationDescribe();

                // 以当前定位成功返回的数据为准
                if (!StringUtils.isEmpty(province)) {
                    // Overwrites anything the user typed; for example, addrStr "A" and
                    // locationDescribe "B" give "AB".
                    addressInput.setText(addrStr+locationDescribe);
                    locationHelper.stopLocation();
                }
            } catch (Exception e) {
                // Exceptions are only printed; if one is thrown before stopLocation, the helper
                // keeps running.
                e.printStackTrace();
            }
        } else {
            locationHelper.stopLocation();
            this.runOnUiThread(() -> {
                showAddressFailed();
            });
        }
    }

    /**
     * 地址定位失败
     */
    private void showAddressFailed() {
        showToast("地址定位失败");
    }

    /**
     * 服务端网络定位失败
     */
    private void showServerNetworkError() {
        showToast( "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
    }

    /**
     * 设备网络信号差
     */
    private void showNetworkError() {
        showToast( "网络不同导致定位失败，请检查网络是否通畅");
    }

    /**
     * 设备定位方式数据缺失
     */
    private void showNoLocationData() {
        showToast( "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name depends on mode and must match the name passed to endPage in onPause.
        if (mode == 0){
            AnalyticsHelper.startPage("绑定MF69设备");
        } else {
            AnalyticsHelper.startPage("更换MF69设备");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mode == 0){
            AnalyticsHelper.endPage("绑定MF69设备");
        } else {
            AnalyticsHelper.endPage("更换MF69设备");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location helper so it does not keep reporting after the activity is gone.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }
}
