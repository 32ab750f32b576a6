/*
 * Extends BaseNetCode with one data field for a QueryWalletFlow object, which stays null until it
 * is set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryWalletFlowBean extends BaseNetCode {

    private QueryWalletFlow data;

    public QueryWalletFlow getData() {
        return data;
    }

    public void setData(QueryWalletFlow data) {
        this.data = data;
    }
}
