/*
 * Extends BaseNetCode with one data field for a QueryNeedSupplyStatus object, which stays null
 * until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryNeedSupplyStatusBean extends BaseNetCode {
    private QueryNeedSupplyStatus data;

    public QueryNeedSupplyStatus getData() {
        return data;
    }

    public void setData(QueryNeedSupplyStatus data) {
        this.data = data;
    }
}
