package com.norrovan.good.collecting.silver.common.bean;

/**
 * One transaction of the order list (OrderListAdapter): type code and date, with the fields of its
 * sales slip (QueryTransInfo: amount, card, bank, NFC shop, ...), which a tapped row opens.
 */
public class QueryTransRecord extends QueryTransInfo {
    private String transType;
    private String transDate;

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }
}
