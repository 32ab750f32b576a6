package com.norrovan.good.collecting.silver.common.uitls;

import com.norrovan.good.collecting.silver.common.bean.MerchantDetail;
import com.norrovan.good.collecting.silver.common.bean.probean.UserBaseInfo;

import java.security.SecureRandom;

/**
 * Reply codes and the in-memory state of the current run: client key, login state, user.
 */
public class ApiCode {
    /** The server's success code (the other names are the same value). */
    public static final String SUCCESS_CODE = "00";
    public static final String SUCCESS = SUCCESS_CODE;
    public static final String successCode = SUCCESS_CODE;
    public static final String CODE_SUCCESS = SUCCESS_CODE;

    /** The client key issued by GetClientPrivateKey (hex); "" when none. */
    public static String clientKey = "";
    /** True once a login has completed in this run. */
    public static boolean loggedIn = false;
    /** The logged-in user as the login reply gave it (carries the session id). */
    public static UserBaseInfo userInfo;
    /** The current merchant's details. */
    public static MerchantDetail merchantInfo;
    /** The mobile the current user logged in with. */
    public static String currentUser;
    /** A mobile handed to the login screen to fill in once (e.g. after registering). */
    public static String lastUserName;

    private static String secretKey;

    /**
     * The app's secret (master) key for the client key exchange: 16 random bytes as hex, made
     * once per run.
     */
    public static synchronized String getSecretKey() {
        if (secretKey == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            secretKey = sb.toString();
        }
        return secretKey;
    }

    public static String getMasterKey() {
        return getSecretKey();
    }

    public static String getKey() {
        return getSecretKey();
    }

    /** The card reader SDK's setup modes of the reader models MF60N and MP63. */
    public static final int INIT_MODE_60N = 0;
    public static final int INIT_MODE_MP63 = 1;
}
