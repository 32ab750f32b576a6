package com.norrovan.stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Server stand-in: reads the texts the app encodes before sending.
 * A signed form (it has a "sign" field) was signed over its plain fields: MD5 (upper-case hex) of
 * the fields sorted by name as "a=1&b=2&" + "key=" + sign key; after signing, mobile, the
 * passwords and an amount (txnAmt) were SM4-encrypted under the MD5 of the sign key. The login
 * form URL-encodes its name and password once more.
 */
final class Texts {
    private static final String[] ENCRYPTED = {"mobile", "loginPwd", "newLoginPwd", "txnAmt"};

    private Texts() {
    }

    /** Decrypts the encrypted fields of a signed call in place; false when the sign does not match. */
    static boolean unsign(Map<String, String> params, String signKey) {
        String sign = params.remove("sign");
        if (sign == null) {
            return true;
        }
        try {
            for (String name : ENCRYPTED) {
                if (params.containsKey(name)) {
                    params.put(name, Sm.sm4Decrypt(params.get(name), md5(signKey)));
                }
            }
        } catch (Exception e) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(signKey);
        return md5(text.toString()).equalsIgnoreCase(sign);
    }

    static String urlDecoded(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
