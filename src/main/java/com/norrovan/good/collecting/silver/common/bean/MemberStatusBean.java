/*
 * Exposes one int status through getStatus and setStatus, which read and write
 * withdrawMemberStatus; it is 0 until set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class MemberStatusBean {
    // 提现会员状态
    private int withdrawMemberStatus;

    public int getStatus() {
        return withdrawMemberStatus;
    }

    public void setStatus(int status) {
        this.withdrawMemberStatus = status;
    }

}
