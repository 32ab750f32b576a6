package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The payload of QueryTransRecordBean: the merchant's orders, newest first.
 */
public class QueryTransRecordB implements Serializable {
    private List<QueryTransRecord> records;

    public List<QueryTransRecord> getRecords() {
        return records;
    }
}
