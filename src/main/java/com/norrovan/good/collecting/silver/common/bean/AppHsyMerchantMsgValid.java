/*
 * Holds three strings from the merchant message check: a session id, a token and a validity value,
 * each with a plain getter and setter. Nothing is checked or converted, and valid stays text, so
 * any time handling is left to callers.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class AppHsyMerchantMsgValid {

    /**
     * 助手token
     */
    private String simuSessionId;
    /**
     * 用户权限token
     */
    private String validToken;
    /**
     * 有效时间
     */
    private String valid;

    public String getSimuSessionId() {
        return simuSessionId;
    }

    public void setSimuSessionId(String simuSessionId) {
        this.simuSessionId = simuSessionId;
    }

    public String getValidToken() {
        return validToken;
    }

    public void setValidToken(String validToken) {
        this.validToken = validToken;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
