// Stand-in for the card reader SDK's card read reply (MP63 model) com.mf.mpos.a.b.o (obfuscated
// name kept; the SDK is not served by the registry).
package com.mf.mpos.a.b;

public class o {
    private final boolean ok;
    private final String error;
    /** Card medium: 1 magnetic stripe, 2 chip, 3 contactless. */
    public int b;
    /** Card number. */
    public String c;
    /** Expiry (YYMM). */
    public String e;
    /** Track 2. */
    public String i;
    /** Track 3. */
    public String j;
    /** Reader random number (hex). */
    public String k;
    /** IC data (hex TLV). */
    public String m;
    /** PIN block (hex). */
    public String p;
    /** Card sequence number. */
    public String q;

    public o(boolean ok, String error) {
        this.ok = ok;
        this.error = error;
    }

    /** Whether a card was read. */
    public boolean a() {
        return ok;
    }

    /** Why not. */
    public String b() {
        return error;
    }
}
