/*
 * Extends BaseNetCode with one data field holding a WithdrawalFeeCalculation object, which stays
 * null until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class WithdrawalFeeCalculationBean extends BaseNetCode{
    private WithdrawalFeeCalculation data;

    public WithdrawalFeeCalculation getData() {
        return data;
    }

    public void setData(WithdrawalFeeCalculation data) {
        this.data = data;
    }
}
