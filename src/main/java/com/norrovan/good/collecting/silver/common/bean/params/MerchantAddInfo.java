package com.norrovan.good.collecting.silver.common.bean.params;

import com.norrovan.good.collecting.silver.common.bean.MerchantImage;

import java.util.List;

/**
 * The merchant's details gathered over the onboarding screens (one shared instance), sent by
 * AppMerchantInfoSupply / AppMerchantInfoManualSupply, MerInfoSupply and the ID card renewal.
 * The validity period is "start-end" (e.g. "20150101-20350101" or "20150101-长期").
 */
public class MerchantAddInfo {
    private static MerchantAddInfo addInfo;

    private String requestId;
    private String idCardName;
    private String idCardNo;
    private String idCardNoAddress;
    private String idCardNoValidTime;
    private String idCardExpired;
    private String address;
    private String gender;
    private String mobile;
    private String email;
    private String staff;
    private String companyName;
    private String companyAbbr;
    private String bankName;
    private String bankAccountNo;
    private String bankAccountName;
    private String bankAccountType;
    private String bankProvince;
    private String bankProvinceCode;
    private String bankCity;
    private String bankCityCode;
    private String bankCode;
    private String bankSubName;
    private String bankChannelNo;
    private List<MerchantImage> imgList;
    private MerchantImage image;

    public static synchronized MerchantAddInfo getAddInfo() {
        if (addInfo == null) {
            addInfo = new MerchantAddInfo();
        }
        return addInfo;
    }

    /** Forgets every detail and picture gathered so far. */
    public void clearAddinfoData() {
        requestId = null;
        idCardName = null;
        idCardNo = null;
        idCardNoAddress = null;
        idCardNoValidTime = null;
        idCardExpired = null;
        address = null;
        gender = null;
        mobile = null;
        email = null;
        staff = null;
        companyName = null;
        companyAbbr = null;
        bankName = null;
        bankAccountNo = null;
        bankAccountName = null;
        bankAccountType = null;
        bankProvince = null;
        bankProvinceCode = null;
        bankCity = null;
        bankCityCode = null;
        bankCode = null;
        bankSubName = null;
        bankChannelNo = null;
        imgList = null;
        image = null;
        MAddInfoImage.getAddInfo().getImgSparse().clear();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIdCardNoAddress() {
        return idCardNoAddress;
    }

    public void setIdCardNoAddress(String idCardNoAddress) {
        this.idCardNoAddress = idCardNoAddress;
    }

    public String getIdCardNoValidTime() {
        return idCardNoValidTime;
    }

    public void setIdCardNoValidTime(String idCardNoValidTime) {
        this.idCardNoValidTime = idCardNoValidTime;
    }

    public void setIdCardExpired(String idCardExpired) {
        this.idCardExpired = idCardExpired;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyAbbr(String companyAbbr) {
        this.companyAbbr = companyAbbr;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankAccountType(String bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public void setBankProvinceCode(String bankProvinceCode) {
        this.bankProvinceCode = bankProvinceCode;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public void setBankCityCode(String bankCityCode) {
        this.bankCityCode = bankCityCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankSubName(String bankSubName) {
        this.bankSubName = bankSubName;
    }

    public void setBankChannelNo(String bankChannelNo) {
        this.bankChannelNo = bankChannelNo;
    }

    public void setImgList(List<MerchantImage> imgList) {
        this.imgList = imgList;
    }

    public void setImage(MerchantImage image) {
        this.image = image;
    }
}
