/*
 * Extends BaseNetCode with one data field holding a QueryWithdrawDepositLimit object, which stays
 * null until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryWithdrawDepositLimitBean extends BaseNetCode{
    private QueryWithdrawDepositLimit data;

    public QueryWithdrawDepositLimit getData() {
        return data;
    }

    public void setData(QueryWithdrawDepositLimit data) {
        this.data = data;
    }
}
