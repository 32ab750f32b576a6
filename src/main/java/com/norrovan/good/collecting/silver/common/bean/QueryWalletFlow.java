/*
 * Groups one page of wallet withdrawal history with a running withdrawal total and a page count.
 * The total is a String and is not computed from the records here.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

public class QueryWalletFlow {
    private String amountSum;       //累计提款
    private List<QueryWalletFlowList> withdrawRecord;   //流水记录
    /**
     * An int, so it reads 0 until setPages is called.
     */
    private int pages;//分页

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getAmountSum() {
        return amountSum;
    }

    public void setAmountSum(String amountSum) {
        this.amountSum = amountSum;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in the bean.
     */
    public List<QueryWalletFlowList> getWithdrawRecord() {
        return this.withdrawRecord;
    }

    public void setWithdrawRecord(List<QueryWalletFlowList> withdrawRecord) {
        this.withdrawRecord = withdrawRecord;
    }

}
