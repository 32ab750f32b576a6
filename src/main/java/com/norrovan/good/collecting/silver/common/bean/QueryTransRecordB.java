package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * The payload of QueryTransRecordBean; the first commit reads none of its fields.
 */
public class QueryTransRecordB implements Serializable {
}
