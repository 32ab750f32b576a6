/*
 * Extends BaseNetCode with one data field holding an HsyLifeMerchantList object, which stays null
 * until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class HsyLifeMerchantBean extends BaseNetCode{
    private HsyLifeMerchantList data;

    public HsyLifeMerchantList getData() {
        return data;
    }

    public void setData(HsyLifeMerchantList data) {
        this.data = data;
    }
}
