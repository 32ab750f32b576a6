package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * One card of QueryBankCardListBean; the first commit reads none of its fields.
 */
public class QueryBankCard implements Serializable {
}
