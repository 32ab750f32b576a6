/*
 * Holds one page of MCC query results: a list of HsyWXSecond entries and totalPage, the page count
 * as an int that stays 0 until set. There is no paging logic here, so callers compare their own
 * page index with totalPage.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

public class HsyMccAliList {



    /**
     * MCC分页查询二级MCC list
     */
    private List<HsyWXSecond> mccInfoList;
    /**
     * 总记录页数 int
     */
    private int totalPage;

    public List<HsyWXSecond> getMccInfoList() {
        return mccInfoList;
    }

    public void setMccInfoList(List<HsyWXSecond> mccInfoList) {
        this.mccInfoList = mccInfoList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }


}
