package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * The merchant's settlement card: account number and bank.
 */
public class QueryAccountSettleCard implements Serializable {
    private String bankAccountNo;
    private String bankName;

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
