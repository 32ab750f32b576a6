package com.norrovan.good.collecting.silver.common.bean;

/**
 * The merchant created by a registration.
 */
public class AppHsyMerchantReg {
    private String merchantNo;
    private String mobile;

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
}
