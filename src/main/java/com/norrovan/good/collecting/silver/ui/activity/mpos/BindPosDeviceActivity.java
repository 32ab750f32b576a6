/*
 * Activates a POS device for the merchant, either as a new device (mode 0) or as a replacement for
 * the device whose body number arrives in the oriBodyNo extra (mode 1). On start it shows the
 * merchant's real name and masked ID number from the server, and it begins locating to pre-fill
 * the address field. The serial comes from a Bluetooth search screen (request 101) or a barcode
 * scan (request 104) and is written into snCodeText. bindDevice or replaceDevice reads it on
 * submit. On success, finishWithResult stores the Bluetooth KSN and MAC when the serial came over
 * Bluetooth, then opens the result screen.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos;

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
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.QrcMerchantNeedInfo;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.LocationHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.ResultInfoActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换设备激活/新增设备激活
 *
 */
public class BindPosDeviceActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read from the "tag" extra. It decides the title, whether the old-code row shows, which flag
     * goes to the Bluetooth search, which endpoint submit calls and which analytics page name is
     * used.
     */
    private int mode = 0; //0：新增，1：替换

    private Button authButton;
    private Button bleButton;

    private TopView topView;
    private TextView realNameText;
    private TextView idCardText;

    private RelativeLayout oldCodeLayout;
    private TextView snOldCodeText;
    private TextView snCodeText;

    /**
     * Set true when a Bluetooth result arrives and false when a scan is started. finishWithResult
     * stores the KSN and MAC only while it is true.
     */
    private boolean bleSelected;

    /**
     * ksn holds the last serial from either source. macAddress is filled only by a Bluetooth
     * result, so after a scan it keeps any earlier Bluetooth value.
     */
    private String ksn;
    private String macAddress;


    private EditText addressEdit;

    private LocationHelper locationHelper;

    /**
     * Filled from each usable location fix. Only addressStr and locationDescribe reach the screen,
     * and only once the province is non-empty.
     */
    private String city = "";
    private String province = "";
    private String addressStr = "";
    private String locationDescribe = "";
    private String oriBodyNo;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_change_devices);
        // mode and oriBodyNo must be read before initViews, which uses them to pick the
        // title and fill the old-code row.
        mode = getIntent().getIntExtra("tag", 0);
        oriBodyNo = getIntent().getStringExtra("oriBodyNo");
        initViews();
        // Both run after initViews because their callbacks write into realNameText, idCardText and
        // addressEdit.
        loadMerchantInfo();
        startLocation();
    }

    private void initViews() {
        // get view
        topView = (TopView) findViewById(R.id.topview);
        topView.setOnclick(this);


        oldCodeLayout = (RelativeLayout) findViewById(R.id.rl_oldcode);
        snOldCodeText = (TextView) findViewById(R.id.sn_old_code);

        if (mode == 0) {
            topView.setTitleText("新增设备");
            oldCodeLayout.setVisibility(View.GONE);
        } else {
            topView.setTitleText("更换设备");
            oldCodeLayout.setVisibility(View.VISIBLE);
            snOldCodeText.setText(oriBodyNo);
        }

        realNameText = (TextView) findViewById(R.id.card_name_);
        addressEdit = (EditText) findViewById(R.id.et_address);
        idCardText = (TextView) findViewById(R.id.card_n_);
        authButton = (Button) findViewById(R.id.authentication_btn);
        bleButton = (Button) findViewById(R.id.sn_btn_ble);
        authButton.setOnClickListener(this);
        bleButton.setOnClickListener(this);
        snCodeText = (TextView) findViewById(R.id.sn_code);
        findViewById(R.id.sn_btn_scan).setOnClickListener(this);
        findViewById(R.id.iv_location).setOnClickListener(this);
        findViewById(com.yzy.voice.R.id.add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils reports a fast repeat click for this view id, the tap is ignored before
        // any action runs.
        if (ClickUtils.isFastClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.authentication_btn:
                requestValidateCode();

                break;
            case R.id.sn_btn_ble:
                // Both modes open the Bluetooth search under request 101. New devices pass isBind
                // and replacements pass isGetKsn.
                if (mode == 0) {
                    startActivityForResult(new Intent(this, SearchBluetoothActivity.class).putExtra("isBind", true), 101);
                } else {
                    startActivityForResult(new Intent(this, SearchBluetoothActivity.class).putExtra("isGetKsn", true), 101);
                }


                break;
            case R.id.sn_btn_scan:
                // Cleared before the scan starts, so a scanned serial is not later stored as the
                // Bluetooth KSN.
                bleSelected = false;
                startCapture(104);
                break;
            case R.id.iv_location:
                startLocation();
                break;

            case com.yzy.voice.R.id.add:
                if (mode == 0) {
                    bindDevice();
                } else {
                    replaceDevice();
                }
                break;
        }
    }

    /**
     * The scanner opens only when camera permission is already granted. Otherwise a rationale
     * dialog is shown whose confirm action requests permissions, and the scan is restarted from
     * onRequestPermissionsResult.
     */
    @TargetApi(23)
    private void startCapture(int requestCode) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.getInstance(this)
                    .showRationaleDialog(this,
                            "为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",
                            () -> requestCameraPermission()
                    );
        } else {
            Intent serverIntent = new Intent(this, CaptureActivity.class);
            startActivityForResult(serverIntent, requestCode);
        }

    }

    private void requestCameraPermission() {
        // Asks for PermissionHelper's permissions array under request code 120, and the answer is
        // passed back to PermissionHelper.
        requestPermissions(PermissionHelper.getInstance(this).permissions, 120);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults);
        // Only a result of 2 from PermissionHelper restarts the scan, with request 104, the same
        // code the scan button uses.
        if (result == 2) {
            startCapture(104);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void bindDevice() {
        // bindDevice and replaceDevice run the same two checks: a serial must be present and the
        // address must not be empty. A failed check shows a toast and sends no request.
        if (StringUtils.isEmpty(snCodeText.getText().toString())) {
            showToast("请获取序列号！");
            return;
        }
        if (StringUtils.isEmpty(addressEdit.getText().toString())) {
            showToast("请输入详细地址！");
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("bodyNo", snCodeText.getText().toString());
        params.put("address", addressEdit.getText().toString());
        // Sends the serial as bodyNo along with the typed address; the loading indicator is hidden
        // on both completion and error.
        NetWorks.BindTerminal(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                BindPosDeviceActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                BindPosDeviceActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData entity) {
                AnalyticsHelper.recordCountEvent("appBindTerminal", entity.getMessage());
                // Only the success code finishes the flow. Any other code leaves the screen and
                // its fields as they are, so the user can submit again.
                if (ApiCode.SUCCESS_CODE.equals(entity.getCode())) {
                    BindPosDeviceActivity.this.showToast(entity.getMessage());
                    BindPosDeviceActivity.this.finishWithResult();
                }
            }
        });

    }

    private void replaceDevice() {
        if (StringUtils.isEmpty(snCodeText.getText().toString())) {
            showToast("请获取序列号！");
            return;
        }
        if (StringUtils.isEmpty(addressEdit.getText().toString())) {
            showToast("请输入详细地址！");
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        // Same request as bindDevice plus the original body number from the intent, sent to the
        // replace endpoint.
        params.put("oriBodyNo", oriBodyNo);
        params.put("bodyNo", snCodeText.getText().toString());
        params.put("address", addressEdit.getText().toString());
        NetWorks.ReplaceBind(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                BindPosDeviceActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                BindPosDeviceActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData entity) {
                AnalyticsHelper.recordCountEvent("appChangeTerminal", entity.getMessage());
                if (ApiCode.SUCCESS_CODE.equals(entity.getCode())) {
                    BindPosDeviceActivity.this.showToast(entity.getMessage());
                    BindPosDeviceActivity.this.finishWithResult();
                }
            }
        });
    }

    /**
     * Shared final step of both the new-device and replacement flows after a success code.
     */
    private void finishWithResult() {
        // The KSN and MAC are saved under keys built from the merchant number plus a fixed suffix.
        // For merchant 123 the keys are 123mf60ksn and 123mf60ksn_macaddress. Nothing is saved
        // when no merchant info is loaded.
        if (bleSelected && ApiCode.merchantInfo != null) {
            NorroVanApplication.mSharedPref.putString(ApiCode.merchantInfo.getMerchantNo() + "mf60ksn", ksn);
            NorroVanApplication.mSharedPref.putString(ApiCode.merchantInfo.getMerchantNo() + "mf60ksn_macaddress", macAddress);
        }

        // The result screen receives the serial under "tag" and the status "0".
        startActivity(new Intent(this, ResultInfoActivity.class)
                .putExtra("tag", snCodeText.getText().toString())
                .putExtra("status", "0"));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //解析二维码/条码
        if (resultCode == RESULT_OK) {
            // Results that are not RESULT_OK are ignored, so the previous serial stays in place.
            if (requestCode == 101) {
                ksn = data.getStringExtra("ksn");
                macAddress = data.getStringExtra("kmac");
                bleSelected = true;

                snCodeText.setText(ksn);
            } else if (requestCode == 104) {
                Bundle bundle = data.getExtras();
                // The scanner returns its text under the "result" key. An empty text keeps the old
                // serial and shows an error toast.
                String scanResult = bundle.getString("result");
                if (!StringUtils.isEmpty(scanResult)) {
                    ksn = scanResult;
                    snCodeText.setText(ksn);
                } else {
                    showToast("扫描的二维码有误！");
                }
            }
        }
    }

    private void startLocation() {
        // Any earlier helper is stopped before a new one is made, so pressing the location button
        // again does not leave two helpers running.
        if (locationHelper != null) locationHelper.stop();
        locationHelper = new LocationHelper(this, (BDLocation location) -> onLocated(location));
    }

    private void onLocated(BDLocation location) {
        // Fixes with a server, network or criteria error type skip the fill and go to the matching
        // error toast below. A null location is ignored.
        if (location != null && location.getLocType() != BDLocation.TypeServerError
                && location.getLocType() != BDLocation.TypeNetWorkException
                && location.getLocType() != BDLocation.TypeCriteriaException) {
            if (!StringUtils.isEmpty(location.getCity())) {
                try {
                    province = location.getProvince();

                    city = location.getCity();
                    addressStr = location.getAddrStr();
                    locationDescribe = location.getLocationDescribe();//获取位置描述信息
                    // The field is filled and locating stops only once a province is known. Until
                    // then the helper keeps running and later fixes try again.
                    if (!StringUtils.isEmpty(province)) {
                        addressEdit.setText(addressStr + locationDescribe);
                        locationHelper.stop();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }


            } else {
                // A fix without a city stops locating and shows the address failure toast.
                locationHelper.stop();
                // Every toast in this callback goes through runOnUiThread, so it is shown on the
                // main thread whichever thread delivers the fix.
                runOnUiThread(() -> showAddressFailed());
            }
        } else if (location == null) {
            return;
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            runOnUiThread(() -> showServerLocateFailed());
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            runOnUiThread(() -> showNetworkError());
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            runOnUiThread(() -> showLocateDataError());
        }

    }

    private void showAddressFailed() {
        showToast("地址定位失败");
    }

    private void showServerLocateFailed() {
        showToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
    }

    private void showNetworkError() {
        showToast("网络不同导致定位失败，请检查网络是否通畅");
    }

    private void showLocateDataError() {
        showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
    }


    /**
     * 获取认证信息
     */
    private void loadMerchantInfo() {
        //发送请求
        NetWorks.AddQrcMerchantNeedInfo(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData entity) {
                // No parameters and no loading indicator are used. Only code "00" converts the
                // response to QrcMerchantNeedInfo and fills the name and masked ID; any other code
                // leaves both fields blank.
                if (entity.getCode().equals("00")) {
                    QrcMerchantNeedInfo needInfo = GsonUtil.gsonToObject(entity, QrcMerchantNeedInfo.class);
                    realNameText.setText(needInfo.getRealName());
                    idCardText.setText(needInfo.getIdCardNoMask());
                }
            }
        });

    }

    private void requestValidateCode() {
        try {
            showLoading();
            HashMap<String, String> map = new HashMap<>();
            // Requests validation type "17". Only a success code shows the code-sent toast, and
            // the loading indicator is hidden on completion or error.
            map.put("validateType", "17");

            NetWorks.HsyMerchantSessionIdObtainValidateInfo(map, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    BindPosDeviceActivity.this.hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    BindPosDeviceActivity.this.hideLoading();
                }

                @Override
                public void onSuccess(CommonData entity) {
                    if (ApiCode.SUCCESS_CODE.equals(entity.getCode())) {
                        BindPosDeviceActivity.this.showToast("验证码已发送，请注意查收！");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page names depend on mode and must match the ones onPause ends.
        if (mode == 0) {
            AnalyticsHelper.startPage("绑定设备");
        } else {
            AnalyticsHelper.startPage("更换设备");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mode == 0) {
            AnalyticsHelper.endPage("绑定设备");
        } else {
            AnalyticsHelper.endPage("更换设备");
        }
    }
}
