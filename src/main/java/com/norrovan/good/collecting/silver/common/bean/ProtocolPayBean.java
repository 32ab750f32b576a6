/*
 * Extends BaseNetCode with one data field for a ProtocolPay object, which stays null until it is
 * set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class ProtocolPayBean extends BaseNetCode{
    private ProtocolPay data;

    public ProtocolPay getData() {
        return data;
    }

    public void setData(ProtocolPay data) {
        this.data = data;
    }
}
