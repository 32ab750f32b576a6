package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * One transaction as its sales slip shows it (OrderDetailsPActivity): shop or merchant, amount,
 * date and time, bank and card, order number.
 */
public class QueryTransInfo implements Serializable {
    private String nfcShopName;
    private String merchNm;
    private String merchId;
    private String amount;
    private String payDate;
    private String payTime;
    private String bankShortNm;
    private String orderNo;
    private String cardNo;

    public String getNfcShopName() {
        return nfcShopName;
    }

    public void setNfcShopName(String nfcShopName) {
        this.nfcShopName = nfcShopName;
    }

    public String getMerchNm() {
        return merchNm;
    }

    public void setMerchNm(String merchNm) {
        this.merchNm = merchNm;
    }

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getBankShortNm() {
        return bankShortNm;
    }

    public void setBankShortNm(String bankShortNm) {
        this.bankShortNm = bankShortNm;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
