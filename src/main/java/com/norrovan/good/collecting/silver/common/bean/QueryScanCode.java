/*
 * Holds the details of a scanned payment: amount, merchant display name, payment method, merchant
 * group code and merchant id. Every field is a String stored verbatim, with no parsing or checks.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryScanCode {
    /**
     * The amount stays as text, so any rounding or unit handling happens outside this class.
     */
    private String amount;          //金额
    private String merchNm;             //商家名
    private String payMethod;
    private String transMerchGroupCode;
    private String transMerchId;

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getTransMerchGroupCode() {
        return transMerchGroupCode;
    }

    public void setTransMerchGroupCode(String transMerchGroupCode) {
        this.transMerchGroupCode = transMerchGroupCode;
    }

    public String getTransMerchId() {
        return transMerchId;
    }

    public void setTransMerchId(String transMerchId) {
        this.transMerchId = transMerchId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMerchNm() {
        return this.merchNm;
    }

    public void setMerchNm(String merchNm) {
        this.merchNm = merchNm;
    }
}
