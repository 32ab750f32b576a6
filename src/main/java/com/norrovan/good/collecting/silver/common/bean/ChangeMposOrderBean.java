/*
 * Holds one page of replacement orders: a list of ChangeMposOrderBeanInfo entries and the total
 * page count as an int. The class is Serializable, but the whole object serializes only if the
 * list and its elements are serializable too.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;
import java.util.List;

public class ChangeMposOrderBean implements Serializable{

    //换机Order列表实体
    private List<ChangeMposOrderBeanInfo> replaceList;

    public List<ChangeMposOrderBeanInfo> getReplaceList() {
        return replaceList;
    }

    public void setReplaceList(List<ChangeMposOrderBeanInfo> replaceList) {
        this.replaceList = replaceList;
    }
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
