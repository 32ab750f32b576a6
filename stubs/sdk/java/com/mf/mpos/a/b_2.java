// Stand-in for the card reader SDK's controller com.mf.mpos.a.b_2 (obfuscated name kept; the SDK
// is not served by the registry). No reader exists here: it simulates one. Connecting to an
// address succeeds when the phone's Bluetooth adapter is on and the address is a valid Bluetooth
// address; the simulated reader's serial number (KSN) is "MF" followed by the 12 hex digits of
// its address. It reads cards only after its master key and then its working keys are loaded;
// the card held to it is a test card whose number follows from the reader's address
// ("6222" and the address's 12 hex digits as decimal digits).
package com.mf.mpos.a;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.mf.mpos.a.b.l;
import com.mf.mpos.a.b.m;
import com.mf.mpos.a.b.o;
import com.mf.mpos.a.b.q;
import com.mf.mpos.a.c.f;

public class b_2 {

    private static volatile a_2.b_2 commType = a_2.b_2.BLUETOOTH;
    private static volatile String connectedAddress;
    private static volatile boolean masterKey;
    private static volatile boolean workingKeys;
    private static final b_2 CARD_READER = new b_2();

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
        masterKey = false;
        workingKeys = false;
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
        masterKey = false;
        workingKeys = false;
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

    /** Loads the master key (two 8-byte halves and a 4-byte check value). */
    public static synchronized l a(a_2.h source, a_2.f index, a_2.i length, byte[] half1, byte[] half2, byte[] check) {
        if (connectedAddress == null) {
            return new l(a_2.a_3.NOT_CONNECTED, false);
        }
        masterKey = half1 != null && half1.length == 8 && half2 != null && half2.length == 8
                && check != null && check.length == 4;
        workingKeys = false;
        return new l(masterKey ? a_2.a_3.NOERROR : a_2.a_3.KEY_ERROR, masterKey);
    }

    /** Loads the working keys: PIN, MAC and track keys, 20 bytes each (key and check value). */
    public static synchronized m a(a_2.f index, a_2.q kind, byte[] keys, int length) {
        if (connectedAddress == null) {
            return new m(a_2.a_3.NOT_CONNECTED, false);
        }
        workingKeys = masterKey && keys != null && length == 60 && keys.length == 60;
        return new m(workingKeys ? a_2.a_3.NOERROR : a_2.a_3.KEY_ERROR, workingKeys);
    }

    /** The card commands of the MF60N model. */
    public static b_2 j() {
        return CARD_READER;
    }

    /** MF60N: reads the card held to the reader for a sale of the amount (fen). */
    public synchronized f a(long amount, a_2.p function, int timeoutSeconds, boolean showAmount) {
        if (connectedAddress == null) {
            return new f(com.mf.mpos.a.c.b_2.NOT_CONNECTED);
        }
        if (!workingKeys) {
            return new f(com.mf.mpos.a.c.b_2.NO_KEY);
        }
        if (amount <= 0) {
            return new f(com.mf.mpos.a.c.b_2.BAD_AMOUNT);
        }
        f read = new f(com.mf.mpos.a.c.b_2.NOERROR);
        read.d = true;
        read.g = cardNo();
        read.h = "3012";
        read.l = read.g + "D" + read.h + "2010000000000";
        read.n = new byte[]{(byte) (amount >> 24), (byte) (amount >> 16), (byte) (amount >> 8), (byte) amount};
        read.o = "001";
        read.p = icData(amount);
        return read;
    }

    /** MP63: reads the card held to the reader, with its PIN, for the command's amount. */
    public static synchronized o a(com.mf.mpos.a.a.a_2 command) {
        if (connectedAddress == null) {
            return new o(false, a_2.a_3.NOT_CONNECTED.toDisplayName());
        }
        if (!workingKeys) {
            return new o(false, com.mf.mpos.a.c.b_2.NO_KEY.toDisplayName());
        }
        if (command.amount <= 0) {
            return new o(false, com.mf.mpos.a.c.b_2.BAD_AMOUNT.toDisplayName());
        }
        o read = new o(true, null);
        read.b = 2;
        read.c = cardNo();
        read.e = "3012";
        read.i = read.c + "D" + read.e + "2010000000000";
        read.k = com.mf.mpos.b.c_2.a(new byte[]{(byte) (command.amount >> 8), (byte) command.amount});
        read.m = com.mf.mpos.b.c_2.a(icData(command.amount));
        read.p = "06123456FFFFFFFF";
        read.q = "001";
        return read;
    }

    private static String cardNo() {
        StringBuilder digits = new StringBuilder("6222");
        for (char c : connectedAddress.replace(":", "").toCharArray()) {
            digits.append(Character.digit(c, 16) % 10);
        }
        return digits.toString();
    }

    /** Tag 9F02 (amount, 6 bytes BCD) of the chip data. */
    private static byte[] icData(long amount) {
        String bcd = String.format("%012d", amount);
        byte[] tlv = new byte[9];
        tlv[0] = (byte) 0x9F;
        tlv[1] = 0x02;
        tlv[2] = 6;
        for (int k = 0; k < 6; k++) {
            tlv[3 + k] = (byte) Integer.parseInt(bcd.substring(2 * k, 2 * k + 2), 16);
        }
        return tlv;
    }
}
