/*
 * Carries a single int, isSuggestAroundMerch, which reads 0 when never set. The class has no logic
 * and is Serializable.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class IsSuggestAround implements Serializable {

	private int isSuggestAroundMerch;

	public int getIsSuggestAroundMerch() {
		return isSuggestAroundMerch;
	}

	public void setIsSuggestAroundMerch(int isSuggestAroundMerch) {
		this.isSuggestAroundMerch = isSuggestAroundMerch;
	}
}
