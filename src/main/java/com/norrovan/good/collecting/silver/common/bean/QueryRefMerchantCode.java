/*
 * Wraps a single merchant code string with a getter and setter; it holds no other state or logic.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryRefMerchantCode {
    private String refMerchantCode; //商户编码

    public String getRefMerchantCode() {
        return refMerchantCode;
    }

    public void setRefMerchantCode(String refMerchantCode) {
        this.refMerchantCode = refMerchantCode;
    }
}
