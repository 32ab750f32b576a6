/*
 * Describes one membership card option: its type, price and offer price as strings, plus an
 * isSelected flag that the caller sets to mark the chosen option.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class MemberCardBean {
    /*
    会员卡类型信息:
        withdrawcardType 会员卡类型
        withdrawcardAmount 会员卡价格
        withdrawcardOfferAmount 会员卡优惠价格
     */
    private boolean isSelected;
    /**
     * Stored as a String, whereas MemberBuyRecordDetails keeps the card type as an int with 1 and
     * 2 as known codes, so matching the two needs a conversion.
     */
    private String withdrawcardType;
    /**
     * Both amounts are kept as text and nothing here parses them, so a caller doing arithmetic
     * must handle null or non-numeric values itself.
     */
    private String withdrawcardAmount;
    private String withdrawcardOfferAmount;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getWithdrawcardType() {
        return withdrawcardType;
    }

    public void setWithdrawcardType(String withdrawcardType) {
        this.withdrawcardType = withdrawcardType;
    }

    public String getWithdrawcardAmount() {
        return withdrawcardAmount;
    }

    public void setWithdrawcardAmount(String withdrawcardAmount) {
        this.withdrawcardAmount = withdrawcardAmount;
    }

    public String getWithdrawcardOfferAmount() {
        return withdrawcardOfferAmount;
    }

    public void setWithdrawcardOfferAmount(String withdrawcardOfferAmount) {
        this.withdrawcardOfferAmount = withdrawcardOfferAmount;
    }
}
