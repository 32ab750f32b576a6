/*
 * Scans for Bluetooth devices whose names start with "MF" or "MP", lists them in a dialog, and
 * connects to the one the user taps. It then reads the device's KSN and hands it on according to
 * three intent flags. Discovery callbacks from BaseBluetoothActivity feed onDeviceFound, which
 * fills deviceAdapter and switches between the device-list and no-device dialogs. A tap goes
 * through onDeviceItemClick to connectDevice, which arms a 15-second timer and runs connectReader
 * on a worker thread; that thread posts message 0 to handler, which calls readDeviceInfo, whose
 * own thread passes the KSN to onKsnReceived. selectedAddress is written on a tap or a completed
 * bond and read later when results are built, and leaving through onBackPressed or onDestroy
 * releases the b_2 session in a way that depends on receiveMode.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.BluetoothItem;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MposDetectBean;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.bluetooth.BaseBluetoothActivity;
import com.norrovan.good.collecting.silver.common.uitls.bluetooth.BluetoothUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.ResultDetectActivity;
import com.norrovan.good.collecting.silver.ui.adapter.BluetoothListAdapter;
import com.mf.mpos.a.b.q;
import com.mf.mpos.a.b_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description 搜索蓝牙
 */
public class SearchBluetoothActivity extends BaseBluetoothActivity implements View.OnClickListener {

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothListAdapter deviceAdapter;
    /**
     * MAC of the device last tapped or last bonded; returned to the caller under "kmac" and stored
     * beside the KSN in receive mode.
     */
    private String selectedAddress;
    /**
     * Becomes true at the first MF/MP device of a scan and is reset by startDiscovery; while true,
     * non-matching devices no longer raise the no-device dialog.
     */
    private boolean deviceFound = false;
    private TextView statusText;
    private ProgressDialog progressDialog;
    /**
     * Read once from the intent in onCreate; onKsnReceived tests them in the order receiveMode,
     * bindMode, getKsnMode, so with several set only the first true one acts, and with none set
     * the KSN is dropped after the dialogs close.
     */
    private boolean receiveMode, getKsnMode, bindMode;//二重码模式，获取KSN，绑定流程
    private Dialog noMacDialog;
    private Dialog deviceListDialog;
    /**
     * Replaced on each connectDevice call; handler case 2 cancels it after its single firing.
     */
    private Timer timeoutTimer;

    /**
     * Built with no Looper argument while the activity is constructed, so it handles messages on
     * the main thread; the connect thread posts 0 when its attempt returns and the timer posts 2
     * after 15 seconds.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 0://连接操作结束

                    // Discovery may still be running after a connect started from bonding, so it
                    // is stopped here before the device read begins.
                    bluetoothAdapter.cancelDiscovery();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Only when b_2.h() is true after the connect attempt does the flow go on to
                    // the KSN read; otherwise the user sees a failure message and may tap another
                    // item.
                    if (b_2.h()) {
                        readDeviceInfo();
                    } else {
                        showToast("连接失败,请重试");
                        statusText.setText("连接失败");
                    }
                    break;

                case 2://连接超时
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The timeout only closes the progress dialog; the connect thread started in
                    // connectDevice keeps running and still posts message 0 when it returns.
                    timeoutTimer.cancel();
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("搜索设备");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("搜索设备");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seatch_bluetooth);

        receiveMode = getIntent().getBooleanExtra("isReceive", false);//二重码模式
        getKsnMode = getIntent().getBooleanExtra("isGetKsn", false);//绑定流程，只获取ksn
        bindMode = getIntent().getBooleanExtra("isBind", false);//是否是绑定流程
        // initView runs first because startDiscovery and every callback use the bluetoothAdapter
        // and statusText fields it sets. If Bluetooth is off, the scan waits for the answer to
        // request 101 in onActivityResult.
        initView();
        //打开蓝牙
        if (BluetoothUtils.isEnabled(BluetoothAdapter.getDefaultAdapter())) {
            startDiscovery();
        } else {
            BluetoothUtils.requestEnable(this, 101);
        }
    }

    private void initView() {
        View view = findViewById(R.id.status_bar);
        // Hides the status-bar placeholder below API 19.
        if (DeviceUtils2.getSdkVersion() < 19) {
            view.setVisibility(View.GONE);
        }
        statusText = (TextView) findViewById(R.id.tv_msg_tips);
        findViewById(R.id.back).setOnClickListener(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceAdapter = new BluetoothListAdapter(this);
    }

    /**
     * 开始搜索蓝牙
     */
    private void startDiscovery() {
        // Resetting the flag lets a fresh scan show the no-device dialog again, for example after
        // the user taps ok_set.
        deviceFound = false;
        // enable() is asked for first; if the adapter still reads as disabled right after, the
        // scan is skipped with a toast, and onAdapterStateChanged starts it once it sees STATE_ON.
        bluetoothAdapter.enable();
        if (BluetoothUtils.isEnabled(bluetoothAdapter)) {
            BluetoothUtils.startDiscovery(bluetoothAdapter);

        } else {
            showToast("系统蓝牙已关闭");
        }
    }

    /**
     * 未扫描到MPOS的蓝牙信息，弹框提示
     */
    private void showNoMacAddressDialog() {
        // The two dialogs are kept exclusive: showing one dismisses the other.
        if (deviceListDialog != null && deviceListDialog.isShowing()) {
            deviceListDialog.dismiss();
        }
        // A new dialog is built only when none is showing, so repeated calls during a scan do not
        // stack copies; nothing is shown once the activity is finishing.
        if ((noMacDialog == null || !noMacDialog.isShowing()) && !isFinishing()) {
            noMacDialog = new Dialog(this, R.style.CustomDialog);
            noMacDialog.setContentView(buildNoMacAddressView());
            noMacDialog.show();
            noMacDialog.setCanceledOnTouchOutside(false);
            Window window = noMacDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window
                    .getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * 未检测到MPOS信息dialog
     */
    private View buildNoMacAddressView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_no_macaddress, null);
        v.findViewById(R.id.ok_set).setOnClickListener(this);
        v.findViewById(R.id.no_set).setOnClickListener(this);
        return v;
    }

    /**
     * mpos蓝牙列表提示框
     */
    private void showDeviceListDialog() {
        // Called for every matching device found; after the first call the dialog stays up and new
        // rows reach it through deviceAdapter and notifyDataSetChanged.
        if (noMacDialog != null && noMacDialog.isShowing()) {
            noMacDialog.dismiss();
        }
        if ((deviceListDialog == null || !deviceListDialog.isShowing()) && !isFinishing()) {
            deviceListDialog = new Dialog(this, R.style.CustomDialog);
            deviceListDialog.setContentView(buildDeviceListView());
            deviceListDialog.show();
            deviceListDialog.setCanceledOnTouchOutside(false);
            Window window = deviceListDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window
                    .getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * mpos列表 dialog
     */
    private View buildDeviceListView() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v = inflater.inflate(R.layout.dialog_mpos_macaddress, null);

        ListView listview = (ListView) v.findViewById(R.id.listview);

        listview.setAdapter(deviceAdapter);
        // Taps are forwarded to onDeviceItemClick with the row position, which indexes
        // deviceAdapter.
        listview.setOnItemClickListener((parent, view, position, id) -> SearchBluetoothActivity.this
                .onDeviceItemClick(parent, view, position, id));
        v.findViewById(R.id.cancel).setOnClickListener(this);

        return v;
    }

    /**
     * 设备列表项点击事件
     */
    private void onDeviceItemClick(AdapterView<?> parent, View view, int position, long id) {

        deviceAdapter.setSelected(position);
        if (deviceAdapter == null) {
            return;
        }
        // A null item at the position ends the tap with nothing connected.
        BluetoothItem device = deviceAdapter.getBluetoothItem(position);

        if (device == null) {
            return;
        }
        try {
            BluetoothUtils.cancelDiscovery(bluetoothAdapter);
            deviceAdapter.notifyDataSetChanged();
            selectedAddress = device.getAddress();
            // The address is read from the adapter again at the same position, so it matches
            // selectedAddress; any exception from cancelling or connecting is printed and the tap
            // is dropped.
            connectDevice(deviceAdapter.getBluetoothItem(position).getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接蓝牙
     */
    private void connectDevice(final String macaddress) {
        // Nothing starts once the activity is finishing, so no dialog, timer or thread is created
        // then.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.connecting),
                    getResources().getString(R.string.waiting), true);
            /*
             * 15秒超时定时
             */
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            // Clears a timeout message already queued by an older timer so it cannot close the new
            // progress dialog.
            handler.removeMessages(2);
            timeoutTimer = new Timer();
            // Fires once after 15000 ms, i.e. 15 s. Each connectDevice call cancels the previous
            // Timer, creates a new one and replaces the field.
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                }
            }, 15000);

            // The connect runs off the main thread; its outcome comes back only through message 0.
            new Thread(() -> connectReader(macaddress)).start();
        }
    }

    /**
     * 连接MPOS
     */
    private void connectReader(String macaddress) {
        // If b_2.h() is already true, b_2.g() runs before b_2.a receives the new address. Message
        // 0 is sent whatever b_2.a did, so the handler checks the state itself.
        if (b_2.h()) {
            b_2.g();//退出先前的连接
        }
        b_2.a(macaddress);
        handler.sendEmptyMessage(0);
    }

    /**
     * 读取MPOS机具信息，主要是取出KSN
     */
    private void readDeviceInfo() {

        // The device read runs on its own thread, so onKsnReceived and queryDeviceDetect are
        // entered from this thread. Only a NOERROR status reaches onKsnReceived; any other status
        // closes the connection and shows a failure message.
        new Thread() {
            @Override
            public void run() {
                // The state is checked again on this thread; if b_2.h() is now false the read is
                // dropped silently and the progress dialog closed by message 0 stays closed.
                if (!b_2.h()) {
                    return;
                }
                // Dialog changes are posted to the main thread; the dialog closed by message 0 is
                // shown again with a new message while the read runs.
                runOnUiThread(() -> {
                    if (progressDialog != null && !isFinishing()) {
                        progressDialog.setMessage("读取设备信息");
                        progressDialog.show();
                    }
                });
                // 读取设备信息
                q readerResponse = b_2.e();
                // 返回结果的状态码
                com.mf.mpos.a.a_2.a_3 status = readerResponse.d;
                status.toDisplayName();
                // Only a NOERROR status passes readerResponse.a as the KSN to onKsnReceived; every
                // other status value takes the else branch.
                if (status.equals(com.mf.mpos.a.a_2.a_3.NOERROR)) {
                    // 获取Ksn
                    String ksn = readerResponse.a;
                    onKsnReceived(ksn);
                } else {
                    b_2.g();//退出先前的连接
                    runOnUiThread(() -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showToast("读取设备信息失败,请重试");
                        statusText.setText("读取设备信息失败");
                    });
                }
            }

        }.start();
    }

    /**
     * 读取到ksn之后
     */
    private void onKsnReceived(String ksn) {

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (null != deviceListDialog && deviceListDialog.isShowing()) {
            deviceListDialog.dismiss();
        }
        // Example for receive mode: with merchant number "M1", the KSN and MAC go to mSharedPref.a
        // under "M1mf60ksn" and "M1mf60ksn_macaddress"; with no merchantInfo nothing is stored,
        // but the KSN is still returned.
        if (receiveMode) {
            //保存ksn和对应的mac地址到本地
            if (ApiCode.merchantInfo != null) {
                NorroVanApplication.mSharedPref.a(ApiCode.merchantInfo.getMerchantNo() + "mf60ksn", ksn);
                NorroVanApplication.mSharedPref.a(ApiCode.merchantInfo.getMerchantNo() + "mf60ksn_macaddress", selectedAddress);
            }
            setResult(RESULT_OK, new Intent().putExtra("ksn", ksn));
            onBackPressed();
        } else if (bindMode) { //检测绑定是否存在
            queryDeviceDetect(ksn);
        } else if (getKsnMode) { //单刷和扫码模式,返回ksn和mac地址
            // Get-KSN mode returns both the KSN ("ksn") and selectedAddress ("kmac") and closes
            // the screen; bind mode instead waits on the server check below.
            setResult(RESULT_OK, new Intent().putExtra("ksn", ksn).putExtra("kmac", selectedAddress));
            onBackPressed();
        }
    }

    /**
     * Both async helpers post to the main thread because queryDeviceDetect is reached from the
     * device-read thread.
     */
    private void showLoadingAsync() {
        runOnUiThread(() -> showLoading());
    }

    public void showLoading() {
        showProgress();
    }

    private void hideLoadingAsync() {
        runOnUiThread(() -> hideLoading());
    }

    public void hideLoading() {
        hideProgress();
    }

    /**
     * 单刷绑定设备查询检测
     *
     * @param sn
     */
    private void queryDeviceDetect(final String sn) {
        showLoadingAsync();
        Map<String, String> params = new HashMap<>();
        // The KSN is sent to the server as "bodyNo"; loading is hidden on both completion and
        // error.
        params.put("bodyNo", sn);

        NetWorks.ActiveDepositSearch(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                hideLoadingAsync();
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingAsync();
                runOnUiThread(() -> showToast("查询失败,请重试"));
            }

            @Override
            public void onSuccess(CommonData commonData) {
                // On SUCCESS_CODE the response is mapped to MposDetectBean and the detail screen
                // is opened for request 102, whose OK answer onActivityResult passes back with the
                // MAC added.
                if (ApiCode.SUCCESS_CODE.equals(commonData.getCode())) {//已免押激活
                    MposDetectBean mposDetectBean = GsonUtil.gsonToObject(commonData, MposDetectBean.class);
                    startActivityForResult(new Intent(SearchBluetoothActivity.this, ResultDetectActivity.class).putExtra("tag", mposDetectBean).putExtra("sn", sn), 102);
                } else if (!commonData.getCode().equals("03000002") && !commonData.getCode().equals("03000077")) {//未免押激活
                    startActivity(new Intent(SearchBluetoothActivity.this, ResultDetectActivity.class).putExtra("msg", commonData.getMessage()).putExtra("sn", sn));
                    showToast(commonData.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 is the enable-Bluetooth prompt: a refusal closes the screen, consent starts
        // the scan, and other result codes do nothing.
        if (requestCode == 101)//打开系统蓝牙设置
        {
            if (resultCode == RESULT_CANCELED) {
                showToast("请打开蓝牙以保证功能正常使用");
                onBackPressed();
            } else if (resultCode == RESULT_OK) {
                startDiscovery();
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {//检测通过，
            // The detail screen's own intent is reused as this activity's result, so its extras
            // reach the caller along with "kmac".
            data.putExtra("kmac", selectedAddress);
            setResult(RESULT_OK, data);
            onBackPressed();
        }
    }

    @Override
    public void onAdapterStateChanged(Intent intent) {
        // Restarts the scan only when the adapter reports STATE_ON, for example after the enable()
        // call in startDiscovery takes effect.
        if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            startDiscovery();
        }
    }

    @Override
    public void onDeviceFound(Intent intent) {

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A device with no name, or one not starting with "MF" or "MP", raises the no-device
        // dialog only while deviceFound is false; a null device or adapter raises it every time.
        // Example: a scan that finds "HEADSET" and then "MP60" shows the no-device dialog first,
        // then swaps it for the list.
        if (bluetoothAdapter != null && device != null) {
            if (!StringUtils.isEmpty(device.getName()) && device.getName().startsWith("MF")
                    || !StringUtils.isEmpty(device.getName()) && device.getName().startsWith("MP")) {

                if (device.getName().startsWith("MF") || device.getName().startsWith("MP")) {
                    deviceFound = true;
                    showDeviceListDialog();
                    //设备名称，macaddress，蓝牙状态，是否选中
                    deviceAdapter.addItem(new BluetoothItem(device.getName(), device.getAddress(),
                            device.getBondState(), false));
                    deviceAdapter.notifyDataSetChanged();
                }

            } else if (!deviceFound) {
                //搜索到的设备中没有MP或者MF 开头的蓝牙设备，弹窗
                showNoMacAddressDialog();
            }
        } else {
            showNoMacAddressDialog();
        }
    }

    /**
     * 配对状态改变
     */
    @Override
    public void onBondStateChanged(Intent intent) {

        // Only the bonded state continues the flow: the bonded device becomes selectedAddress and
        // is connected at once, as a list tap would.
        BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (dev.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                showToast("配对取消");
                break;
            case BluetoothDevice.BOND_BONDING:
                showToast("配对中,请稍等");
                break;
            case BluetoothDevice.BOND_BONDED:
                selectedAddress = dev.getAddress();
                if (!StringUtils.isEmpty(selectedAddress)) {
                    connectDevice(selectedAddress);
                } else {
                    showToast("配对完成,请再次连接终端完成绑定");
                }
                break;
        }
    }

    @Override
    public void onDiscoveryStarted(Intent intent) {
        //搜索蓝牙
        statusText.setText("搜索中...");
    }

    @Override
    public void onDiscoveryFinished(Intent intent) {
    }

    @Override
    public void onClick(View v) {

        // Taps that ClickUtils.isFastClick reports for the same view id are ignored.
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.cancel:
                deviceListDialog.dismiss();
                onBackPressed();
                break;
            case R.id.no_set:
                noMacDialog.dismiss();
                onBackPressed();
                break;
            // ok_set rescans after closing the dialog; no_set and cancel close their dialog and
            // leave the screen.
            case R.id.ok_set:
                noMacDialog.dismiss();
                //开始蓝牙搜索
                startDiscovery();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //释放之前的连接
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (deviceListDialog != null && deviceListDialog.isShowing()) {
                deviceListDialog.dismiss();
            }
            bluetoothAdapter.cancelDiscovery();
            // In receive mode the session is released with b_2.i() rather than b_2.g(); either
            // call runs only while b_2.h() is true.
            if (receiveMode) { //二重码模式是设备处于连接状态，返回时断开连接
                if (b_2.h()) {
                    b_2.i();
                }
            } else {
                if (b_2.h()) {
                    b_2.g();//退出先前的连接
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // finish() sits outside the try, so the screen closes even when dismissing or releasing
        // throws.
        finish();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Drops pending connect and timeout messages so the handler does not act on dialogs after
        // the screen stops; discovery is also cancelled.
        handler.removeMessages(0);
        handler.removeMessages(2);
        BluetoothUtils.cancelDiscovery(bluetoothAdapter);
    }

    /**
     * 结束是销毁，断开连接
     */
    @Override
    protected void onDestroy() {
        // Repeats the release from onBackPressed for exits that skip it; after onBackPressed has
        // run, b_2.h() decides whether anything is released again.
        try {
            if (receiveMode) { //二重码模式是设备处于连接状态，返回时断开连接
                if (b_2.h()) {
                    b_2.i();
                }
            } else {
                if (b_2.h()) {
                    b_2.g();//退出先前的连接
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
