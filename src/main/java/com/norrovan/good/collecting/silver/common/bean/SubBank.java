package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A bank branch: its name and its clearing (channel) number.
 */
public class SubBank implements Serializable {
    private String bankName;
    private String bankChannelNo;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankChannelNo() {
        return bankChannelNo;
    }

    public void setBankChannelNo(String bankChannelNo) {
        this.bankChannelNo = bankChannelNo;
    }
}
