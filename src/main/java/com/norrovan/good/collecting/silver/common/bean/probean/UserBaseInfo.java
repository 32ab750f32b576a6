package com.norrovan.good.collecting.silver.common.bean.probean;

import java.io.Serializable;

/**
 * The logged-in merchant as the login reply gives it. sessionId is sent with later requests;
 * isNeedSendSms "1" means the SMS check must pass first (valid turns true after it).
 */
public class UserBaseInfo implements Serializable {
    private String sessionId;
    private String merchantNo;
    private String mobile;
    private String realName;
    private String email;
    private String idCardNoMask;
    private String isNeedSendSms;
    private boolean valid;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdCardNoMask() {
        return idCardNoMask;
    }

    public void setIdCardNoMask(String idCardNoMask) {
        this.idCardNoMask = idCardNoMask;
    }

    public String getIsNeedSendSms() {
        return isNeedSendSms;
    }

    public void setIsNeedSendSms(String isNeedSendSms) {
        this.isNeedSendSms = isNeedSendSms;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
