/*
 * Extends BaseNetCode with one data field for a FindNewestVersion object, which stays null until
 * setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class FindNewestVersionBean extends BaseNetCode {
    private FindNewestVersion data;

    public FindNewestVersion getData() {
        return data;
    }

    public void setData(FindNewestVersion data) {
        this.data = data;
    }
}
