/*
 * Extends BaseNetCode with one data field holding a QueryAccountSettleCard object, which stays
 * null until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryAccountSettleCardBean extends BaseNetCode{
    private QueryAccountSettleCard data;

    public QueryAccountSettleCard getData() {
        return data;
    }

    public void setData(QueryAccountSettleCard data) {
        this.data = data;
    }
}
