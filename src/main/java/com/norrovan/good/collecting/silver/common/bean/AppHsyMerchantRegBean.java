/*
 * Extends BaseNetCode with one data field holding an AppHsyMerchantReg object, which stays null
 * until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class AppHsyMerchantRegBean extends BaseNetCode{
    private AppHsyMerchantReg data;

    public AppHsyMerchantReg getData() {
        return data;
    }

    public void setData(AppHsyMerchantReg data) {
        this.data = data;
    }
}
