/*
 * Extends BaseNetCode with one data field for a QueryTransInfo object, which stays null until it
 * is set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryTransInfoBean extends BaseNetCode{
    private QueryTransInfo data;

    public QueryTransInfo getData() {
        return data;
    }

    public void setData(QueryTransInfo data) {
        this.data = data;
    }
}
