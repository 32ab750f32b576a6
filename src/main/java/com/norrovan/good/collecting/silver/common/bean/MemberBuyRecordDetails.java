/*
 * Holds one membership purchase record: order number, numeric order status, amount, card type and
 * creation time. It also turns the two numeric codes into display labels. The two Desc methods
 * read whatever the setters last stored and do no validation.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.math.BigDecimal;

public class MemberBuyRecordDetails {
    private String orderNo;
    private int orderStatus;
    private BigDecimal transAmount;
    private int withdrawcardType;
    private String createTime;



    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     *      0	待支付
            1	处理中
            2	已支付
            3	支付超时
            4	重新付款
            5	付款失败
     */
    public String getOrderStatusDesc(){
        // Codes 0 to 5 each have their own label; anything else, such as 9 or -1, falls to the
        // default and shows the same label as 0.
        switch (orderStatus){
            case 0:
                return "待支付";
            case 1:
                return "处理中";
            case 2:
                return "已支付";
            case 3:
                return "支付超时";
            case 4:
                return "重新付款";
            case 5:
                return "付款失败";
            default:
                return "待支付";
        }
    }
    public String getWithdrawcardTypeDesc(){
        // Only 2 gets the second label; 1, 0 (the int default of a record whose type was never
        // set) or any other value shows the label for 1.
        switch (withdrawcardType){
            case 1:
                return "月卡";
            case 2:
                return "年卡";
            default:
                return "月卡";
        }
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public BigDecimal getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(BigDecimal transAmount) {
        this.transAmount = transAmount;
    }

    public int getWithdrawcardType() {
        return withdrawcardType;
    }

    public void setWithdrawcardType(int withdrawcardType) {
        this.withdrawcardType = withdrawcardType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
