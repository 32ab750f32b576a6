/*
 * Holds a bank card's type, bank type code and bank name as plain strings with getters and setters
 * and no validation. All three start as null, so readers must allow for any field the source left
 * out.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class BankCardInf {

    private String bankCardType;
    private String bankTypeCode;
    private String bankName;

    public String getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public String getBankTypeCode() {
        return bankTypeCode;
    }

    public void setBankTypeCode(String bankTypeCode) {
        this.bankTypeCode = bankTypeCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
