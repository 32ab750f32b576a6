/*
 * Extends BaseNetCode with one data field for a CountTransInfo object, which stays null until it
 * is set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class CountTransInfoBean extends BaseNetCode{
    private CountTransInfo data;

    public CountTransInfo getData() {
        return data;
    }

    public void setData(CountTransInfo data) {
        this.data = data;
    }
}
