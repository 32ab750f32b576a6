// Stand-in for the card reader SDK's device information reply com.mf.mpos.a.b.q (obfuscated
// name kept; the SDK is not served by the registry).
package com.mf.mpos.a.b;

import com.mf.mpos.a.a_2;

public class q {

    /** The reader's serial number (KSN). */
    public String a;
    /** The status of the read. */
    public a_2.a_3 d;

    public q(a_2.a_3 status, String ksn) {
        d = status;
        a = ksn;
    }
}
