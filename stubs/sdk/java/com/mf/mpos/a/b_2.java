// Stand-in for the card reader SDK's controller com.mf.mpos.a.b_2 (obfuscated name kept; the SDK
// is not served by the registry). No reader exists here: it simulates one. Connecting to an
// address succeeds when the phone's Bluetooth adapter is on and the address is a valid Bluetooth
// address; the simulated reader's serial number (KSN) is "MF" followed by the 12 hex digits of
// its address.
package com.mf.mpos.a;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.mf.mpos.a.b.q;

public class b_2 {

    private static volatile a_2.b_2 commType = a_2.b_2.BLUETOOTH;
    private static volatile String connectedAddress;

    /**
     * Sets up the controller for a kind of connection and a reader model (mode); the model makes
     * no difference to the simulated reader.
     */
    public static void a(Context context, a_2.b_2 type, int mode) {
        commType = type;
    }

    /** Connects to the reader at the Bluetooth address; blocks until done. True when connected. */
    public static synchronized boolean a(String macAddress) {
        connectedAddress = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (commType == a_2.b_2.BLUETOOTH && adapter != null && adapter.isEnabled()
                && macAddress != null && BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            connectedAddress = macAddress;
        }
        return connectedAddress != null;
    }

    /** Whether a reader is connected. */
    public static boolean h() {
        return connectedAddress != null;
    }

    /** Disconnects the reader. */
    public static synchronized void g() {
        connectedAddress = null;
    }

    /**
     * Resets the connected reader to idle, ending a command in progress; it stays connected. The
     * simulated reader runs no long command, so there is nothing to end.
     */
    public static void i() {
    }

    /** Reads the reader's information: its serial number (KSN). */
    public static synchronized q e() {
        String address = connectedAddress;
        if (address == null) {
            return new q(a_2.a_3.NOT_CONNECTED, null);
        }
        return new q(a_2.a_3.NOERROR, "MF" + address.replace(":", "").toUpperCase());
    }
}
