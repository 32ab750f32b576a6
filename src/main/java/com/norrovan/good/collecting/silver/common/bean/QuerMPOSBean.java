package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * One card reader application (ApplyList): the recipient, the address, the model, and its shipping state (applyStatus "0" waiting, "1" shipped; isOffline "1" delivered offline).
 */
public class QuerMPOSBean implements Serializable {

    private String receiveName;
    private String receiveMobile;
    private String address;
    private String applyTypeDesc;
    private String applyStatus;
    private String isOffline;
    private String logisticsCompany;
    private String logisticsNum;
    private String createTime;
    private String handleTime;

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public String getAddress() {
        return address;
    }

    public String getApplyTypeDesc() {
        return applyTypeDesc;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getIsOffline() {
        return isOffline;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHandleTime() {
        return handleTime;
    }
}
