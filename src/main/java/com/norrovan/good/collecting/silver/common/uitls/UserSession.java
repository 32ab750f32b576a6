package com.norrovan.good.collecting.silver.common.uitls;

/**
 * The signed-in user's session, as the login reply gave it (ApiCode.userInfo).
 */
public class UserSession {

    public static final UserSession instance = new UserSession();

    /** The mobile just registered, for the login page to fill in. */
    public static String mobile;

    private UserSession() {
    }

    /** The session id, null before login. */
    public String getSessionId() {
        return ApiCode.userInfo == null ? null : ApiCode.userInfo.getSessionId();
    }

    /** The merchant number, null before login. */
    public String getMerchantNo() {
        return ApiCode.userInfo == null ? null : ApiCode.userInfo.getMerchantNo();
    }
}
