/*
 * Extends BaseNetCode with a data field holding a list of MerchantMCC objects; the list reference
 * is stored and returned as given.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

public class MerchantMCCBean extends BaseNetCode{

    private List<MerchantMCC> data;


    public List<MerchantMCC> getData() {
        return data;
    }

    public void setData(List<MerchantMCC> data) {
        this.data = data;
    }
}
