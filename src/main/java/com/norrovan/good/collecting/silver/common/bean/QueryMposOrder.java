package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of card reader applications (ApplyList).
 */
public class QueryMposOrder implements Serializable {

    private int pageCount;
    private List<QuerMPOSBean> applyList;

    public int getPageCount() {
        return pageCount;
    }

    public List<QuerMPOSBean> getApplyList() {
        return applyList;
    }
}
