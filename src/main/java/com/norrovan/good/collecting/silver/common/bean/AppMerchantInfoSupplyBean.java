/*
 * Extends BaseNetCode with one data field for an AppMerchantInfoSupply object, which stays null
 * until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class AppMerchantInfoSupplyBean extends BaseNetCode{
    private AppMerchantInfoSupply data;

    public AppMerchantInfoSupply getData() {
        return data;
    }

    public void setData(AppMerchantInfoSupply data) {
        this.data = data;
    }
}
