package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

/**
 * One page of membership purchases and the number of pages.
 */
public class MemberBuyRecord {
    private int pages;
    private List<MemberBuyRecordDetails> buyRecordList;

    public int getPages() {
        return pages;
    }

    public List<MemberBuyRecordDetails> getBuyRecordList() {
        return buyRecordList;
    }
}
