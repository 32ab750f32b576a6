// Stand-in for the card reader SDK's card command parameters com.mf.mpos.a.a.a_2 (obfuscated name
// kept; the SDK is not served by the registry).
package com.mf.mpos.a.a;

import com.mf.mpos.a.a_2.p;

public class a_2 {
    /** Amount in fen. */
    public long amount;
    public p function;
    public byte cardTypes;
    public byte pinMode;
    public byte timeout;
    public byte pinTimeout;

    public void a(long amount) {
        this.amount = amount;
    }

    public void a(p function) {
        this.function = function;
    }

    public void b(byte cardTypes) {
        this.cardTypes = cardTypes;
    }

    public void c(byte pinMode) {
        this.pinMode = pinMode;
    }

    public void a(byte timeout) {
        this.timeout = timeout;
    }

    public void d(byte pinTimeout) {
        this.pinTimeout = pinTimeout;
    }
}
