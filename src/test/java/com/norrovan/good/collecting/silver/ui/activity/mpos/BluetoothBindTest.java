package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.DeviceBeanInfo;
import com.norrovan.good.collecting.silver.ui.activity.ResultDetectActivity;
import com.norrovan.good.collecting.silver.ui.activity.ResultInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A reader is found over Bluetooth, its serial number read and bound; no reader found. */
public class BluetoothBindTest extends AppTestBase {

    /** Logs in with Bluetooth on; the search screen the bind screen opens, with its request. */
    private ShadowActivity.IntentForResult openSearch(BindPosDeviceActivity bind) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(bind, R.id.sn_btn_ble);
        return shadowOf(bind).getNextStartedActivityForResult();
    }

    /** A device nearby with the name, as the adapter's search reports it. */
    private void found(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReaderFoundOverBluetoothIsReadAndBound() {
        String mobile = logInNewMerchant("13913000001");
        server.terminal.addReader("MF00113A4B5C01", "0", "0");
        DeviceListActivity devices = launch(DeviceListActivity.class);
        waitUntil("the empty list", () -> devices.findViewById(R.id.rl_add_mpos).isShown());
        click(devices, R.id.tv_add_mpos);
        Intent next = shadowOf(devices).getNextStartedActivity();
        BindPosDeviceActivity bind = launch(BindPosDeviceActivity.class, next);

        ShadowActivity.IntentForResult searching = openSearch(bind);
        SearchBluetoothActivity search = launch(SearchBluetoothActivity.class, searching.intent);
        found("00:11:3A:4B:5C:01", "MF60N-5C01");
        ListView readers = (ListView) latestDialog().findViewById(R.id.listview);
        assertEquals(1, readers.getCount());
        readers.performItemClick(null, 0, 0);

        // The reader's serial number is read and checked with the server, which shows its terms.
        waitUntil("the check of the reader", () -> {
            Intent started = shadowOf(search).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(search).peekNextStartedActivityForResult().intent;
            return started != null && ResultDetectActivity.class.getName().equals(started.getComponent().getClassName());
        });
        Intent detectIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals("MF00113A4B5C01", detectIntent.getStringExtra("sn"));
        ResultDetectActivity detect = launch(ResultDetectActivity.class, detectIntent);
        click(detect, R.id.ok_);
        shadowOf(search).receiveResult(detectIntent, Activity.RESULT_OK, shadowOf(detect).getResultIntent());
        assertTrue(search.isFinishing());
        shadowOf(bind).receiveResult(searching.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("MF00113A4B5C01", text(bind.getWindow().getDecorView(), R.id.sn_code));

        type(bind, R.id.et_address, "上海市黄浦区南京东路1号");
        click(bind, com.yzy.voice.R.id.add);
        waitUntil("the bind result", () -> bind.isFinishing());
        assertEquals(ResultInfoActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        // The bound reader is listed among the merchant's terminals.
        DeviceListActivity again = launch(DeviceListActivity.class);
        ListView list = (ListView) again.findViewById(R.id.list_items);
        waitUntil("the terminal", () -> list.getCount() == 1);
        DeviceBeanInfo terminal = (DeviceBeanInfo) list.getItemAtPosition(0);
        assertEquals("MF00113A4B5C01", terminal.getBodyNo());
        assertEquals("上海市黄浦区南京东路1号", terminal.getInstallAddress());
    }

    @Test
    public void noReaderAmongTheDevicesFoundIsSaid() {
        logInNewMerchant("13913000002");
        BindPosDeviceActivity bind = launch(BindPosDeviceActivity.class);
        SearchBluetoothActivity search = launch(SearchBluetoothActivity.class, openSearch(bind).intent);
        found("00:11:3A:4B:5C:02", "Headset");
        assertTrue(latestDialog().isShowing());
        click(latestDialog().getWindow().getDecorView(), R.id.no_set);
        assertTrue(search.isFinishing());
    }
}
