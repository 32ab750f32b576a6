package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A payment QR code made for an order.
 */
public class QrCodeSwept implements Serializable {
    private String orderNo;
    private String qrCode;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
