/*
 * Extends BaseNetCode with one data field typed QueryTransRecordB, which stays null until setData
 * is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryTransRecordBean extends BaseNetCode{

    private QueryTransRecordB data;

    public QueryTransRecordB getData() {
        return data;
    }

    public void setData(QueryTransRecordB data) {
        this.data = data;
    }
}
