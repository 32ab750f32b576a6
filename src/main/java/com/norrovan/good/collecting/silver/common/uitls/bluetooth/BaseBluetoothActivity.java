package com.norrovan.good.collecting.silver.common.uitls.bluetooth;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

/**
 * A screen that follows the Bluetooth adapter: while it exists, the adapter's broadcasts (state,
 * search started/finished, device found, bond state) reach the on... methods, on the main thread.
 * It also has its own progress dialog (showProgress/hideProgress).
 */
public abstract class BaseBluetoothActivity extends BaseActivity {

    private ProgressDialog progress;

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                onAdapterStateChanged(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                onDiscoveryStarted(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                onDiscoveryFinished(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                onDeviceFound(intent);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                onBondStateChanged(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(bluetoothReceiver);
        hideProgress();
        super.onDestroy();
    }

    protected void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("请稍候...");
            progress.setCancelable(false);
        }
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    protected void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /** BluetoothAdapter.ACTION_STATE_CHANGED */
    public abstract void onAdapterStateChanged(Intent intent);

    /** BluetoothDevice.ACTION_FOUND; the device is the extra BluetoothDevice.EXTRA_DEVICE. */
    public abstract void onDeviceFound(Intent intent);

    /** BluetoothDevice.ACTION_BOND_STATE_CHANGED */
    public abstract void onBondStateChanged(Intent intent);

    /** BluetoothAdapter.ACTION_DISCOVERY_STARTED */
    public abstract void onDiscoveryStarted(Intent intent);

    /** BluetoothAdapter.ACTION_DISCOVERY_FINISHED */
    public abstract void onDiscoveryFinished(Intent intent);
}
