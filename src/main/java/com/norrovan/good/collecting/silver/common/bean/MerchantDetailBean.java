/*
 * Extends BaseNetCode with one data field for a MerchantDetail object, which stays null until it
 * is set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class MerchantDetailBean extends BaseNetCode {

    private MerchantDetail data;

    public MerchantDetail getData() {
        return data;
    }

    public void setData(MerchantDetail data) {
        this.data = data;
    }
}
