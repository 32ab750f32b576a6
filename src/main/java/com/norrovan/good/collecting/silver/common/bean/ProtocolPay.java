package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A quick payment the server accepted: the order to poll.
 */
public class ProtocolPay implements Serializable {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
