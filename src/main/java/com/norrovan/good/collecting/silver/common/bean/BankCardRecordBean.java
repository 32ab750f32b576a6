/*
 * Wraps one page of bank card records: the record list plus the total page count. The count is
 * kept as a String, so callers must parse it before comparing it with a page number.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

public class BankCardRecordBean {

    /**
     * 总页数
     */
    private String pageCount;

    private List<BankCardRecord> recordList;

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public List<BankCardRecord> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<BankCardRecord> recordList) {
        this.recordList = recordList;
    }
}
