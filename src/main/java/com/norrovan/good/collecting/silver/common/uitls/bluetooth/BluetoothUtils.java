package com.norrovan.good.collecting.silver.common.uitls.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * Small helpers around the phone's Bluetooth adapter; a null adapter (no Bluetooth) counts as off.
 */
public class BluetoothUtils {

    public static boolean isEnabled(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the user to turn Bluetooth on; the answer comes to onActivityResult with requestCode. */
    public static void requestEnable(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    /** Starts a new search for devices, ending one that is running. */
    public static void startDiscovery(BluetoothAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static void cancelDiscovery(BluetoothAdapter adapter) {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
