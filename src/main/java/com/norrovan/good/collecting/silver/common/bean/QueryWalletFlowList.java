package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * One row of the withdrawal records and of the wallet flow: when, to which card (bank and
 * number), how much, and the remit status ("0" not cleared, "1" done, "2" clearing, "3" failed).
 */
public class QueryWalletFlowList implements Serializable {
    private String withdrawTime;    //时间
    private String bankName;        //银行名称
    private String bankCardNo;      //银行卡号
    private String withdrawAmt;     //金额
    private String remitStatus;     //状态

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getWithdrawAmt() {
        return withdrawAmt;
    }

    public String getRemitStatus() {
        return remitStatus;
    }
}
