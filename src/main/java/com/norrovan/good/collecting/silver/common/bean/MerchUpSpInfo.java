/*
 * Carries a service provider's details as seven string fields; mobile is the one field with a
 * getter and setter.
 */
package com.norrovan.good.collecting.silver.common.bean;

/**
 * 商户所登记的服务商信息
 */

public class MerchUpSpInfo {

    private String mobile;//服务商手机

    private String qkSpUserCode;//服务商编号

    private String realName;//服务商名称

    private String companyName;//服务商所在公司

    private String teamName;//服务商所在团队名称

    private String email;//服务商邮箱

    private String status;//服务商状态

    /**
     * Leaves every field null.
     */
    public MerchUpSpInfo() {
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
