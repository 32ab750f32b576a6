/*
 * Holds six int limit status values named alipay, wx and pos, plus the union variants unionWx,
 * unionAlipay and unionPay. Each defaults to 0 when never set, so a missing value reads as 0
 * rather than null. The class only stores these numbers, and what each number means is decided by
 * the code that reads it.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class InsertLimit implements Serializable {

	private int alipayLimitStatus;

	private int wxLimitStatus;

	private int posLimitStatus;


	/**
	 * The three union fields sit alongside the first three but are read and written independently
	 * of them.
	 */
	private int unionWxLimitStatus;

	private int unionAlipayLimitStatus;

	private int unionPayLimitStatus;

	public int getAlipayLimitStatus() {
		return alipayLimitStatus;
	}

	public void setAlipayLimitStatus(int alipayLimitStatus) {
		this.alipayLimitStatus = alipayLimitStatus;
	}

	public int getWxLimitStatus() {
		return wxLimitStatus;
	}

	public void setWxLimitStatus(int wxLimitStatus) {
		this.wxLimitStatus = wxLimitStatus;
	}

	public int getPosLimitStatus() {
		return posLimitStatus;
	}

	public void setPosLimitStatus(int posLimitStatus) {
		this.posLimitStatus = posLimitStatus;
	}

	public int getUnionWxLimitStatus() {
		return unionWxLimitStatus;
	}

	public void setUnionWxLimitStatus(int unionWxLimitStatus) {
		this.unionWxLimitStatus = unionWxLimitStatus;
	}

	public int getUnionAlipayLimitStatus() {
		return unionAlipayLimitStatus;
	}

	public void setUnionAlipayLimitStatus(int unionAlipayLimitStatus) {
		this.unionAlipayLimitStatus = unionAlipayLimitStatus;
	}

	public int getUnionPayLimitStatus() {
		return unionPayLimitStatus;
	}

	public void setUnionPayLimitStatus(int unionPayLimitStatus) {
		this.unionPayLimitStatus = unionPayLimitStatus;
	}
}
