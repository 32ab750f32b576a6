package com.norrovan.good.collecting.silver.common.bean;

/**
 * One settlement card change: the new card and the review state of the change
 * (checkStatus "0" under review, "1" passed, "2" refused).
 */
public class BankCardRecord {
    private String bankName;
    private String bankAccountNoMask;
    private String checkStatus;
    private String remark;
    private String createTime;

    public String getBankName() {
        return bankName;
    }

    public String getBankAccountNoMask() {
        return bankAccountNoMask;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }
}
