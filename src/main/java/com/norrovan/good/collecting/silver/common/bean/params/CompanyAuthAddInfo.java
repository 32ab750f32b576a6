package com.norrovan.good.collecting.silver.common.bean.params;

import com.norrovan.good.collecting.silver.common.bean.MerchantImage;

/**
 * The company details that CompanyAuthActivity submits (CompanyUserAuth).
 */
public class CompanyAuthAddInfo {
    private String companyName;
    private String companyAbbr;
    private String detailAddress;
    private String companyProvince;
    private String companyProvinceCode;
    private String companyCity;
    private String companyCityCode;
    private String companyCountyName;
    private String companyCountyCode;
    private String managementRange;
    private String businessNo;
    private String comSiteweb;
    private String token;
    private MerchantImage imgInfo;

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyAbbr(String companyAbbr) {
        this.companyAbbr = companyAbbr;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setCompanyProvince(String companyProvince) {
        this.companyProvince = companyProvince;
    }

    public void setCompanyProvinceCode(String companyProvinceCode) {
        this.companyProvinceCode = companyProvinceCode;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public void setCompanyCityCode(String companyCityCode) {
        this.companyCityCode = companyCityCode;
    }

    public void setCompanyCountyName(String companyCountyName) {
        this.companyCountyName = companyCountyName;
    }

    public void setCompanyCountyCode(String companyCountyCode) {
        this.companyCountyCode = companyCountyCode;
    }

    public void setManagementRange(String managementRange) {
        this.managementRange = managementRange;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public void setComSiteweb(String comSiteweb) {
        this.comSiteweb = comSiteweb;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setImgInfo(MerchantImage imgInfo) {
        this.imgInfo = imgInfo;
    }
}
