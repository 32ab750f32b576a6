/*
 * Extends BaseNetCode with one data field for a QueryTransStatus object, which stays null until
 * setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryTransStatusBean extends BaseNetCode{

    private QueryTransStatus data;

    public QueryTransStatus getData() {
        return data;
    }

    public void setData(QueryTransStatus data) {
        this.data = data;
    }
}
