// Stand-in for the card reader SDK's working keys reply com.mf.mpos.a.b.m (obfuscated name kept;
// the SDK is not served by the registry).
package com.mf.mpos.a.b;

import com.mf.mpos.a.a_2;

public class m {
    /** Whether the keys were loaded. */
    public boolean a;
    /** The status of the command. */
    public a_2.a_3 d;

    public m(a_2.a_3 status, boolean loaded) {
        d = status;
        a = loaded;
    }
}
