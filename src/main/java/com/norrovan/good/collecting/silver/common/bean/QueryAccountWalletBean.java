/*
 * Extends BaseNetCode with one data field for a QueryAccountWallet object, which stays null until
 * setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryAccountWalletBean extends BaseNetCode {

    private QueryAccountWallet data;

    public QueryAccountWallet getData() {
        return data;
    }

    public void setData(QueryAccountWallet data) {
        this.data = data;
    }
}
