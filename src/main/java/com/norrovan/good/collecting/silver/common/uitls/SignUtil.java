package com.norrovan.good.collecting.silver.common.uitls;

import com.norrovan.good.collecting.silver.threelib.retrofit.sm2.SMEncrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing and field encryption under a sign key.
 */
public class SignUtil {

    /**
     * Signs the parameters: every entry, empty values included, sorted by name and joined as
     * "a=1&b=2", then "&key=" and the key; the MD5 of that in upper-case hex.
     */
    public static String sign(String key, Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
        }
        text.append("key=").append(key);
        return md5(text.toString());
    }

    /**
     * Signs a text: its MD5 in upper-case hex.
     */
    public static String sign(String text) {
        return md5(text);
    }

    /**
     * SM4-encrypts the value (hex cipher text); the SM4 key is the MD5 of the sign key.
     */
    public static String encrypt(String value, String key) {
        return SMEncrypt.SM4Enc(value, md5(key));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
