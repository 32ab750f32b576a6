/*
 * Holds a person's real name together with masked forms of a mobile number, bank account number
 * and ID card number, all as strings passed through unchanged.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QrcMerchantNeedInfo {

    private String realName;
    /**
     * The Mask fields hold values already masked by whatever sets them; this class does no masking
     * itself.
     */
    private String mobileMask;
    private String bankAccountNoMask;
    private String idCardNoMask;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobileMask() {
        return mobileMask;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }

    public String getBankAccountNoMask() {
        return bankAccountNoMask;
    }

    public void setBankAccountNoMask(String bankAccountNoMask) {
        this.bankAccountNoMask = bankAccountNoMask;
    }

    public String getIdCardNoMask() {
        return idCardNoMask;
    }

    public void setIdCardNoMask(String idCardNoMask) {
        this.idCardNoMask = idCardNoMask;
    }
}
