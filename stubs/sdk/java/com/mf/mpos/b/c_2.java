// Stand-in for the card reader SDK's byte helper com.mf.mpos.b.c_2 (obfuscated name kept; not
// served by the registry).
package com.mf.mpos.b;

public class c_2 {

    /** The bytes as upper-case hex digits ("" for null). */
    public static String a(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }
}
