package com.norrovan.good.collecting.silver.common.uitls;

import com.norrovan.good.collecting.silver.threelib.retrofit.sm2.SMEncrypt;

/**
 * Keeps a secret (e.g. a pay password digit) encrypted in memory: SM4 under a hex key such as
 * ApiCode.getKey().
 */
public class CipherUtil {

    public static String encrypt(String plain, String hexKey) throws Exception {
        return SMEncrypt.SM4Enc(plain, hexKey);
    }

    public static String decrypt(String cipher, String hexKey) throws Exception {
        return SMEncrypt.SM4Dec(cipher, hexKey);
    }
}
