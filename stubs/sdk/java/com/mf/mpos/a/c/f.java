// Stand-in for the card reader SDK's card read reply com.mf.mpos.a.c.f (obfuscated name kept; the
// SDK is not served by the registry).
package com.mf.mpos.a.c;

public class f {
    /** The status of the command. */
    public b_2 a;
    /** Whether a card was read. */
    public boolean d;
    /** Card number. */
    public String g;
    /** Expiry (YYMM). */
    public String h;
    /** Track 2. */
    public String l;
    /** Track 3. */
    public String m;
    /** Reader random number. */
    public byte[] n;
    /** Card sequence number. */
    public String o;
    /** IC data (TLV). */
    public byte[] p;

    public f(b_2 status) {
        a = status;
    }
}
