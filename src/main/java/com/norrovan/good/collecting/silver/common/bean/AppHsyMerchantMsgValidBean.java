/*
 * Extends BaseNetCode with one data field holding an AppHsyMerchantMsgValid object, which stays
 * null until setData assigns it.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class AppHsyMerchantMsgValidBean extends BaseNetCode{
    private AppHsyMerchantMsgValid data;

    public AppHsyMerchantMsgValid getData() {
        return data;
    }

    public void setData(AppHsyMerchantMsgValid data) {
        this.data = data;
    }
}
