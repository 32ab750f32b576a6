/*
 * Holds one page of terminals: a list of DeviceBeanInfo entries and the page count pages, which
 * reads 0 until set. Being Serializable, it serializes only if each list element can.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceBean implements Serializable{

    private int pages;
    private List<DeviceBeanInfo> terminalList;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<DeviceBeanInfo> getTerminalList() {
        return terminalList;
    }

    public void setTerminalList(List<DeviceBeanInfo> terminalList) {
        this.terminalList = terminalList;
    }
}
