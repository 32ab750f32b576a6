/*
 * Extends BaseNetCode with a data field holding a list of QueryBankCard objects; the list
 * reference is stored and returned as given.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

public class QueryBankCardListBean extends BaseNetCode {

    private List<QueryBankCard> data;

    public List<QueryBankCard> getData() {
        return data;
    }

    public void setData(List<QueryBankCard> data) {
        this.data = data;
    }
}
