package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * The reply to a card signing SMS request or a signing: order and SMS ids, sign status ("2" signed) and the bank's message.
 */
public class MerchantSignSms implements Serializable {
    private String orderNo;
    private String smsId;
    private String signStatus;
    private String respMsg;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }
}
