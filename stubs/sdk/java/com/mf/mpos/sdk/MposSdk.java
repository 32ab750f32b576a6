// Stand-in for the card reader SDK's com.mf.mpos.sdk.MposSdk (not served by the registry): the
// SDK's session, which the simulated reader (com.mf.mpos.a.b_2) holds as its connection.
package com.mf.mpos.sdk;

import com.mf.mpos.a.b_2;

public class MposSdk {

    /** Whether a reader is connected. */
    public static boolean isReady() {
        return b_2.h();
    }

    /** Lets the reader go. */
    public static void release() {
        b_2.g();
    }
}
