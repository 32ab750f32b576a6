/*
 * Extends BaseNetCode with a data field holding a list of BankType objects; the list reference is
 * stored and returned as given.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

public class BankTypeBean extends BaseNetCode{
    private List<BankType> data;

    public List<BankType> getData() {
        return data;
    }

    public void setData(List<BankType> data) {
        this.data = data;
    }
}
