package com.norrovan.good.collecting.silver.common.bean;

/**
 * One NFC tag application (ApplyNfcList): where the tags go, when it was made and how far it got.
 * applyStatus "0" pending, "1" accepted, "2" expired; deliveryStatus "0" not sent, "1" sent,
 * "2" delivered offline.
 */
public class QueryNfcBean {

    private String receiveName;
    private String receiveMobile;
    private String address;
    private String createTime;
    private String applyStatus;
    private String deliveryStatus;

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }
}
