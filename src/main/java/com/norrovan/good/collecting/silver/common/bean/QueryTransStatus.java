package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * An order's status: orderStatus "0"/"1" processing, "2" paid, "3" timed out, "4" pay again, "5" failed.
 */
public class QueryTransStatus implements Serializable {
    private String orderAmount;
    private String orderStatus;
    private String pushMsgType;
    private String respMsg;

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }
}
