/*
 * Carries the withdrawable balance and the minimum and maximum amount per withdrawal. All three
 * are Strings set independently, so this class enforces neither min ≤ max nor any limit against
 * the balance.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QueryWithdrawDepositLimit {
    /**
     * Kept as text like the limits, so comparing it with them requires parsing outside this class.
     */
    private String availableAmount;         //可提现金额
    private String minWithdrawDepositAmount;    //最小提现金额
    private String maxWithdrawDepositAmount;    //最大提现金额

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getMinWithdrawDepositAmount() {
        return minWithdrawDepositAmount;
    }

    public void setMinWithdrawDepositAmount(String minWithdrawDepositAmount) {
        this.minWithdrawDepositAmount = minWithdrawDepositAmount;
    }

    public String getMaxWithdrawDepositAmount() {
        return maxWithdrawDepositAmount;
    }

    public void setMaxWithdrawDepositAmount(String maxWithdrawDepositAmount) {
        this.maxWithdrawDepositAmount = maxWithdrawDepositAmount;
    }

}
