/*
 * Extends BaseNetCode with one data field for a MerchantSignSms object, which stays null until it
 * is set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class MerchantSignSmsBean extends BaseNetCode{
    private MerchantSignSms data;

    public MerchantSignSms getData() {
        return data;
    }

    public void setData(MerchantSignSms data) {
        this.data = data;
    }
}
