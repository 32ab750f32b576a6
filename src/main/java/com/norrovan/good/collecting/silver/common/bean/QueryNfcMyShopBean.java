/*
 * Describes one NFC shop entry: name, QR generation status, default flag, owner, merchant numbers,
 * two-level industry, location and access mode, plus a UI-side selection flag and a count. equals
 * and hashCode identify a shop by nfcMerName when it is set, else by nfcShopName, so collections
 * of these beans treat same-named shops as duplicates. getCount is the one accessor with side
 * effects: it raises a zero count to one.
 */
package com.norrovan.good.collecting.silver.common.bean;

import com.norrovan.good.collecting.silver.common.uitls.StringUtils;

import java.io.Serializable;

/**
 * Serializable is declared without a serialVersionUID, so the JVM computes one from the class
 * shape, and adding or removing a field changes it.
 */
public class QueryNfcMyShopBean implements Serializable {
    private String id;
    private String nfcMerName;//店铺名称
    private String qrcQrStatus; //是否生成二维码 0=未生成 1 =默认生成 2=重新生成
    private String isDefault;
    private String userId;
    /**
     * The raw stored count; a zero here is reported as 1 by getCount.
     */
    private int count;
    /**
     * This UI selection state takes no part in equals or hashCode, so toggling it never changes
     * set membership.
     */
    private boolean isSelect = false;//商家选择



    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The boolean property is named "select" after JavaBean rules, pairing isSelect() with
     * setSelect(boolean).
     */
    public void setSelect(boolean select) {
        isSelect = select;

    }

    private String merchantNo;
    private String qrcChannelMerchantNo;
    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    /**
     * Kept as text and never read by equals, so a deleted and a live shop with the same name
     * compare equal.
     */
    private String deleteStatus;

    private String nfcShopName;//店铺名称
    private String nfcShopCode;//授权码

    private String nfcParentMccName;//一级行业(负)
    private String nfcParentMccCode;//一级行业编码(负)
    private String nfcMccName;//二级行业(负)
    private String nfcMccCode;//二级行业编码(负)
    private String nfcProvinceName;//省名称
    private String nfcProvinceCode;//省编码
    private String nfcCityName;//市名称
    private String nfcCityCode;//市编码
    private String countyName;//县（区）名称
    private String countyCode;//县（区）编码
    private String accessMode;//接入方式 2-表示精简接入

    /**
     * A stored 0 is raised to 1 and written back, so the getter changes state. With count 0, the
     * first call stores and returns 1, and later calls return 1 as well. A stored 5 or -2 is
     * returned unchanged.
     */
    public int getCount() {
        if(count == 0){
            count++;
        }
        return count;
    }

    /**
     * Stores the value as given; a later getCount turns a 0 set here into 1.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNfcMerName() {
        return nfcMerName;
    }

    public void setNfcMerName(String nfcMerName) {
        this.nfcMerName = nfcMerName;
    }

    public String getQrcQrStatus() {
        return qrcQrStatus;
    }

    public void setQrcQrStatus(String qrcQrStatus) {
        this.qrcQrStatus = qrcQrStatus;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getQrcChannelMerchantNo() {
        return qrcChannelMerchantNo;
    }

    public void setQrcChannelMerchantNo(String qrcChannelMerchantNo) {
        this.qrcChannelMerchantNo = qrcChannelMerchantNo;
    }

    public String getNfcShopName() {
        return nfcShopName;
    }

    public void setNfcShopName(String nfcShopName) {
        this.nfcShopName = nfcShopName;
    }

    public String getNfcShopCode() {
        return nfcShopCode;
    }

    public void setNfcShopCode(String nfcShopCode) {
        this.nfcShopCode = nfcShopCode;
    }

    public String getNfcParentMccName() {
        return nfcParentMccName;
    }

    public void setNfcParentMccName(String nfcParentMccName) {
        this.nfcParentMccName = nfcParentMccName;
    }

    public String getNfcParentMccCode() {
        return nfcParentMccCode;
    }

    public void setNfcParentMccCode(String nfcParentMccCode) {
        this.nfcParentMccCode = nfcParentMccCode;
    }

    public String getNfcMccName() {
        return nfcMccName;
    }

    public void setNfcMccName(String nfcMccName) {
        this.nfcMccName = nfcMccName;
    }

    public String getNfcMccCode() {
        return nfcMccCode;
    }

    public void setNfcMccCode(String nfcMccCode) {
        this.nfcMccCode = nfcMccCode;
    }

    public String getNfcProvinceName() {
        return nfcProvinceName;
    }

    public void setNfcProvinceName(String nfcProvinceName) {
        this.nfcProvinceName = nfcProvinceName;
    }

    public String getNfcProvinceCode() {
        return nfcProvinceCode;
    }

    public void setNfcProvinceCode(String nfcProvinceCode) {
        this.nfcProvinceCode = nfcProvinceCode;
    }

    public String getNfcCityName() {
        return nfcCityName;
    }

    public void setNfcCityName(String nfcCityName) {
        this.nfcCityName = nfcCityName;
    }

    public String getNfcCityCode() {
        return nfcCityCode;
    }

    public void setNfcCityCode(String nfcCityCode) {
        this.nfcCityCode = nfcCityCode;
    }
    public String getAccessMode() {
        return accessMode;
    }
    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public String getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(String deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    /**
     * If this bean's nfcMerName is non-empty, beans match on nfcMerName alone. Otherwise they
     * match on nfcShopName, provided the other bean's nfcMerName is also empty. If both are empty,
     * the bean equals nothing, not even itself. The other bean's names may be null.
     */
    @Override//Override equals方法
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false without any field access.
        if (!(object instanceof QueryNfcMyShopBean)) {
            return false;
        }
        QueryNfcMyShopBean myNfcyShopBean = (QueryNfcMyShopBean) object;
        //先根据店铺名称查，当店铺名称查不到之后，再根据nfcshopName查下
        if(!StringUtils.isEmpty(nfcMerName)){
            // This branch is taken only after nfcMerName passed the isEmpty check. The other
            // bean's name may be null, and String.equals(null) returns false.
            if(this.nfcMerName.equals(myNfcyShopBean.nfcMerName)){
                return true;
            }else{
                return false;
            }
        }else if(StringUtils.isEmpty(myNfcyShopBean.nfcMerName) && !StringUtils.isEmpty(nfcShopName)){
            // The condition has already required this.nfcShopName to pass the isEmpty check and
            // the other bean's nfcMerName to be empty. A mixed pair, one with a name and one
            // without, never reaches this comparison.
            if(this.nfcShopName.equals(myNfcyShopBean.nfcShopName))
                return true;
            else
                return false;
        }else{
            return false;
        }
    }

    /**
     * The hash follows equals: nfcMerName when it is set, else nfcShopName.
     */
    @Override
    //重写HashCode方法
    public int hashCode() {
        // Both branches mirror the keys equals uses, so equal beans always hash alike.
        // String.valueOf turns a null shop name into the text "null", which keeps hashCode from
        // throwing when both names are absent.
        return !StringUtils.isEmpty(nfcMerName) ? nfcMerName.hashCode() : String.valueOf(nfcShopName).hashCode();
    }
    
}
