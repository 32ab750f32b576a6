/*
 * Extends BaseNetCode with one data field for a BankCardInf object, which stays null until it is
 * set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class BankCardInfBean extends BaseNetCode {
    private BankCardInf data;

    public BankCardInf getData() {
        return data;
    }

    public void setData(BankCardInf data) {
        this.data = data;
    }

}
