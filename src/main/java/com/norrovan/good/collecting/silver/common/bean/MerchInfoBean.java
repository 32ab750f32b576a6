/*
 * Extends BaseNetCode with one data field for a MerchInfo object, which stays null until set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class MerchInfoBean extends BaseNetCode {
    private MerchInfo data;

    public MerchInfo getData() {
        return data;
    }

    public void setData(MerchInfo data) {
        this.data = data;
    }
}
