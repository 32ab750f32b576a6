/*
 * Holds the fields of one notification detail as strings. These are a masked mobile number, a
 * message template, post and buy dates, a record id, qkSpUserCode, a quantity, a company name, a
 * merchant number, a provider number and actCodeNum. Every accessor is a direct get or set with no
 * formatting, so dates and counts stay in the text form they were given. The class is Serializable
 * and uses the default version number computed from its structure.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class NotificationDetail implements Serializable {

    private String mobileMask;
    /**
     * The template is kept apart from the other fields; no method here fills it with their values,
     * so any substitution is done by the caller.
     */
    private String msgTemplate;
    private String postTime;
    private String recordId;
    private String buyDate;
    private String qkSpUserCode;
    /**
     * Quantity is a String, so "3" and "03" are different values here; parse it before comparing
     * or adding.
     */
    private String quantity;
    private String companyName;
    private String merchantNo;
    private String serverProviderNo;
    private String actCodeNum;

    public String getMobileMask() {
        return mobileMask;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }

    public String getMsgTemplate() {
        return msgTemplate;
    }

    public void setMsgTemplate(String msgTemplate) {
        this.msgTemplate = msgTemplate;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getQkSpUserCode() {
        return qkSpUserCode;
    }

    public void setQkSpUserCode(String qkSpUserCode) {
        this.qkSpUserCode = qkSpUserCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getServerProviderNo() {
        return serverProviderNo;
    }

    public void setServerProviderNo(String serverProviderNo) {
        this.serverProviderNo = serverProviderNo;
    }

    public String getActCodeNum() {
        return actCodeNum;
    }

    public void setActCodeNum(String actCodeNum) {
        this.actCodeNum = actCodeNum;
    }
}
