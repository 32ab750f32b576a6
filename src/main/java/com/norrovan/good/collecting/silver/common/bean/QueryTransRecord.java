package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * One transaction of the order list (OrderListAdapter): type code, amount, date, card, bank, NFC shop.
 */
public class QueryTransRecord implements Serializable {
    private String transType;
    private String amount;
    private String transDate;
    private String cardNo;
    private String bankShortNm;
    private String nfcShopName;

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankShortNm() {
        return bankShortNm;
    }

    public void setBankShortNm(String bankShortNm) {
        this.bankShortNm = bankShortNm;
    }

    public String getNfcShopName() {
        return nfcShopName;
    }

    public void setNfcShopName(String nfcShopName) {
        this.nfcShopName = nfcShopName;
    }
}
