package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A merchant's details (masked numbers as the server shows them).
 */
public class MerchantDetail implements Serializable {
    private String merchantNo;
    private String realName;
    private String companyName;
    private String companyAbbr;
    private String email;
    private String address;
    private String mobileMask;
    private String idCardNoMask;
    private String bankAccountNoMask;
    private String bankAccountName;
    private String bankProvince;
    private String bankCity;
    private String bankName;

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAbbr() {
        return companyAbbr;
    }

    public void setCompanyAbbr(String companyAbbr) {
        this.companyAbbr = companyAbbr;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobileMask() {
        return mobileMask;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }

    public String getIdCardNoMask() {
        return idCardNoMask;
    }

    public void setIdCardNoMask(String idCardNoMask) {
        this.idCardNoMask = idCardNoMask;
    }

    public String getBankAccountNoMask() {
        return bankAccountNoMask;
    }

    public void setBankAccountNoMask(String bankAccountNoMask) {
        this.bankAccountNoMask = bankAccountNoMask;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
