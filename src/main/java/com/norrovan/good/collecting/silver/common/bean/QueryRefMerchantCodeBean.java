/*
 * Extends BaseNetCode with one data field for a QueryRefMerchantCode object, which stays null
 * until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryRefMerchantCodeBean extends BaseNetCode{
    private QueryRefMerchantCode data;

    public QueryRefMerchantCode getData() {
        return data;
    }

    public void setData(QueryRefMerchantCode data) {
        this.data = data;
    }
}
