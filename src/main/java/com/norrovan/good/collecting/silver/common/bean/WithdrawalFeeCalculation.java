package com.norrovan.good.collecting.silver.common.bean;

/**
 * The fee of a withdrawal as the server computes it: the amount asked, the rate (percent) and the
 * fixed part of the fee, the fee, and what reaches the card (amount less fee). Yuan, two decimals.
 */
public class WithdrawalFeeCalculation {
    private String withdrawAmount;  //提现金额
    private String feeRate;         //费率(%)
    private String fixedFee;        //单笔手续费
    private String fee;             //手续费
    private String arrivalAmount;   //到账金额

    public String getWithdrawAmount() {
        return withdrawAmount;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getFixedFee() {
        return fixedFee;
    }

    public String getFee() {
        return fee;
    }

    public String getArrivalAmount() {
        return arrivalAmount;
    }
}
