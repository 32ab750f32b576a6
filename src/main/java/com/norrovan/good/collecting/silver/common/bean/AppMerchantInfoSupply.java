/*
 * Carries one checkStatus value. It is a boxed Integer, so it is null until set and callers must
 * check it before unboxing.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class AppMerchantInfoSupply {

    private Integer checkStatus;

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }
}
