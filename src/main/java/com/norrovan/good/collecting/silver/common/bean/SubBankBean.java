/*
 * Extends BaseNetCode with a data field holding a list of SubBank objects; the list reference is
 * stored and returned as given.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

public class SubBankBean extends BaseNetCode{

    private List<SubBank> data;


    public List<SubBank> getData() {
        return data;
    }

    public void setData(List<SubBank> data) {
        this.data = data;
    }
}
