/*
 * Carries one Integer flag telling whether a payment password is set; it is null until
 * setIsSetPayPwd is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

/**
 * 支付密码是否设置状态
 */

public class PayPwdStatus {

    private Integer isSetPayPwd;

    public Integer getIsSetPayPwd() {
        return isSetPayPwd;
    }

    public void setIsSetPayPwd(Integer isSetPayPwd) {
        this.isSetPayPwd = isSetPayPwd;
    }
}
