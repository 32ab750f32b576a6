/*
 * Extends BaseNetCode with one data field holding an UndersignCardPackList object, which stays
 * null until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class UndersignCardPackBean extends BaseNetCode{
    private UndersignCardPackList data;

    public UndersignCardPackList getData() {
        return data;
    }

    public void setData(UndersignCardPackList data) {
        this.data = data;
    }
}
