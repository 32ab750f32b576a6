/*
 * Holds one snapshot of a merchant's review and onboarding state as plain String fields, each with
 * a getter and setter and no other logic. It covers supplement review, profile completion, ID
 * checks, per-channel add and report statuses, on/off switches and company authentication. Every
 * status is kept as the raw code text and never parsed or checked here, so code meanings live only
 * in the field docs and in callers. Fields are independent: setting one never changes another, and
 * toString is the only member that reads them all at once.
 */
package com.norrovan.good.collecting.silver.common.bean;

/**
 * No constructor is declared, so the implicit no-arg one leaves every field null until its setter
 * runs. The class does not implement Serializable and does not override equals or hashCode, so two
 * instances with identical fields still compare unequal.
 */
public class QueryNeedSupplyStatus {
    /**
     * 是否需要补单:1-是;0-否
     */
    private String isNeedInfoSupply;
    /**
     * 补单审核状态:0-待审核;1-审核通过;2-审核驳回
     */
    private String supplyCheckStatus;
    /**
     * 审核备注:supplyCheckStatus为2时需向用户展示审核驳回原因
     */
    private String checkRemark;
    /**
     * 是否要引导用户去完善个人信息:1-是;0-否
     */
    private String isNeedPerfectInfo;
    /**
     * 所用身份证即将过期:1-是;0-否
     */
    private String isIdCardNoSoonExpired;
    /**
     * 个人信息完善审核状态:0-待审核;1-审核通过;2-审核驳回
     */
    private String perfectCheckStatus;
    /**
     * 个人信息完善审核描述:perfectCheckStatus为2时需向用户展示
     */
    private String perfectCheckDescribe;
    /**
     * 是否身份证使用状态:0 待审核，1 审核通过 2 审核驳回3-需要重新上传照片4-需要重新上传照片及内容
     */
    private String idCardNoCheckStatus;
    /**
     * 身份证使用审核描述
     */
    private String idCardNoCheckDescribe;
    /**
     * 微信新增商户状态 0:待审核 1:通过 2:驳回
     */
    private String wxInsertStatus;
    /**
     * 支付宝插入商户状态 0=待审核，1=已替换审核，2=新增待审核，3=新增已审核，4=新增已驳回
     */
    private String alipayInsertStatus;
    /**
     * 是否开通银企联条码:0-未开通;1-审核中;2-开通成功;3-开通失败
     */
    private String unionpayQrcodeChnMerStatus;
    /**
     * 是否开通微信:1-是;0-否
     */
    private String isNeedWxpay;
    /**
     * 是否开通支付宝:1-是;0-否
     */
    private String isNeedAlipay;
    /**
     * 是否开通银联:1-是;0-否
     */
    private String isNeedUnionpay;
    /**
     * 银联报备状态
     */
    private String unionReportStatus;
    /**
     * 微信报备状态
     */
    private String unionWxReportStatus;
    /**
     * 支付宝报备状态
     */
    private String unionAlipayReportStatus;
    /**
     * 银企联报备状态
     */
    private String unionQrCodeReportStatus;
    /**
     * 银联和pos机开关
     */
    private String unionSwitch;

    /**
     * Has no code list of its own; it is reached only through getPosReportStatus and
     * setPosReportStatus, and toString prints it right after isNeedUnionpay rather than in
     * declaration order.
     */
    private String posReportStatus;

    /**
     * Like posReportStatus it is a bare string; toString prints it after unionSwitch, apart from
     * posReportStatus.
     */
    private String posReportSwitch;

    /**
     * 是否补充手持身份证照片
     */
    private String isNeedSupplyHoldIdCardImg;
    /**
     * 微信企业 开通状态:0-未开通2,3驳回信息,1审核中4开通成功
     */
    private String companyUnionWxReportStatus;
    /**
     * 支付宝企业开通状态:0-未开通2,3驳回信息,1审核中4开通成功
     */
    private String companyUnionAlipayReportStatus;
    /**
     * 银企联  企业 开通状态
     */
    private String companyUnionPayQrCodeReportStatus;
    /**
     * 0=默认状态，审核完成不显示一直显示0 1=审核中 2=审核通过 3=审核驳回
     */
    private String companyUserAuthStatus;

    /**
     * 企业身份审核驳回原因
     */
    private String companyAuthCheckRemark;

    /**
     * The pos accessors sit ahead of the others. Member order has no effect on behaviour, so new
     * accessors can go anywhere.
     */
    public String getPosReportSwitch() {
        return posReportSwitch;
    }

    public void setPosReportSwitch(String posReportSwitch) {
        this.posReportSwitch = posReportSwitch;
    }

    public String getPosReportStatus() {
        return posReportStatus;
    }

    public void setPosReportStatus(String posReportStatus) {
        this.posReportStatus = posReportStatus;
    }

    /**
     * Getters hand back the stored reference unchanged, so an unset field yields null rather than
     * "0". A literal-first test such as "1".equals(getIsNeedInfoSupply()) gives false for null
     * instead of throwing.
     */
    public String getIsNeedInfoSupply() {
        return isNeedInfoSupply;
    }

    /**
     * The value is stored as given, with no trimming and no check against the listed codes, so "1
     * ", "yes" or null are all kept verbatim.
     */
    public void setIsNeedInfoSupply(String isNeedInfoSupply) {
        this.isNeedInfoSupply = isNeedInfoSupply;
    }

    public String getSupplyCheckStatus() {
        return supplyCheckStatus;
    }

    public void setSupplyCheckStatus(String supplyCheckStatus) {
        this.supplyCheckStatus = supplyCheckStatus;
    }

    /**
     * Nothing here ties the remark to supplyCheckStatus. A remark set during a rejection stays in
     * place after the status changes until setCheckRemark is called again.
     */
    public String getCheckRemark() {
        return checkRemark;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public String getIsNeedPerfectInfo() {
        return isNeedPerfectInfo;
    }

    public void setIsNeedPerfectInfo(String isNeedPerfectInfo) {
        this.isNeedPerfectInfo = isNeedPerfectInfo;
    }

    public String getIsIdCardNoSoonExpired() {
        return isIdCardNoSoonExpired;
    }

    public void setIsIdCardNoSoonExpired(String isIdCardNoSoonExpired) {
        this.isIdCardNoSoonExpired = isIdCardNoSoonExpired;
    }

    public String getPerfectCheckStatus() {
        return perfectCheckStatus;
    }

    public void setPerfectCheckStatus(String perfectCheckStatus) {
        this.perfectCheckStatus = perfectCheckStatus;
    }

    public String getPerfectCheckDescribe() {
        return perfectCheckDescribe;
    }

    public void setPerfectCheckDescribe(String perfectCheckDescribe) {
        this.perfectCheckDescribe = perfectCheckDescribe;
    }

    /**
     * This status lists five codes, 0 to 4, while supplyCheckStatus and perfectCheckStatus list
     * only 0 to 2. Since the field is a String, "3" and "4" pass through like any other value.
     */
    public String getIdCardNoCheckStatus() {
        return idCardNoCheckStatus;
    }

    public void setIdCardNoCheckStatus(String idCardNoCheckStatus) {
        this.idCardNoCheckStatus = idCardNoCheckStatus;
    }

    public String getIdCardNoCheckDescribe() {
        return idCardNoCheckDescribe;
    }

    public void setIdCardNoCheckDescribe(String idCardNoCheckDescribe) {
        this.idCardNoCheckDescribe = idCardNoCheckDescribe;
    }

    public String getWxInsertStatus() {
        return wxInsertStatus;
    }

    public void setWxInsertStatus(String wxInsertStatus) {
        this.wxInsertStatus = wxInsertStatus;
    }

    /**
     * The Alipay insert codes run 0 to 4 with meanings unlike the 0 to 2 of wxInsertStatus. The
     * same digit, such as "2", therefore means different things in the two fields.
     */
    public String getAlipayInsertStatus() {
        return alipayInsertStatus;
    }

    public void setAlipayInsertStatus(String alipayInsertStatus) {
        this.alipayInsertStatus = alipayInsertStatus;
    }

    public String getUnionpayQrcodeChnMerStatus() {
        return unionpayQrcodeChnMerStatus;
    }

    public void setUnionpayQrcodeChnMerStatus(String unionpayQrcodeChnMerStatus) {
        this.unionpayQrcodeChnMerStatus = unionpayQrcodeChnMerStatus;
    }

    /**
     * The three isNeed flags for WeChat Pay, Alipay and UnionPay are set separately, so any mix of
     * "1" and "0" can be stored. Nothing here derives them from the report statuses.
     */
    public String getIsNeedWxpay() {
        return isNeedWxpay;
    }

    public void setIsNeedWxpay(String isNeedWxpay) {
        this.isNeedWxpay = isNeedWxpay;
    }

    public String getIsNeedAlipay() {
        return isNeedAlipay;
    }

    public void setIsNeedAlipay(String isNeedAlipay) {
        this.isNeedAlipay = isNeedAlipay;
    }

    public String getIsNeedUnionpay() {
        return isNeedUnionpay;
    }

    public void setIsNeedUnionpay(String isNeedUnionpay) {
        this.isNeedUnionpay = isNeedUnionpay;
    }

    public String getUnionReportStatus() {
        return unionReportStatus;
    }

    public void setUnionReportStatus(String unionReportStatus) {
        this.unionReportStatus = unionReportStatus;
    }

    public String getUnionWxReportStatus() {
        return this.unionWxReportStatus;
    }

    public void setUnionWxReportStatus(String unionWxReportStatus) {
        this.unionWxReportStatus = unionWxReportStatus;
    }

    public String getUnionAlipayReportStatus() {
        return this.unionAlipayReportStatus;
    }

    public void setUnionAlipayReportStatus(String unionAlipayReportStatus) {
        this.unionAlipayReportStatus = unionAlipayReportStatus;
    }

    public String getUnionQrCodeReportStatus() {
        return this.unionQrCodeReportStatus;
    }

    public void setUnionQrCodeReportStatus(String unionQrCodeReportStatus) {
        this.unionQrCodeReportStatus = unionQrCodeReportStatus;
    }

    /**
     * Only one switch string is stored for both UnionPay and POS, while POS also has its own
     * posReportSwitch. Nothing links the two values.
     */
    public String getUnionSwitch() {
        return unionSwitch;
    }

    public void setUnionSwitch(String unionSwitch) {
        this.unionSwitch = unionSwitch;
    }

    public String getIsNeedSupplyHoldIdCardImg() {
        return isNeedSupplyHoldIdCardImg;
    }

    public void setIsNeedSupplyHoldIdCardImg(String isNeedSupplyHoldIdCardImg) {
        this.isNeedSupplyHoldIdCardImg = isNeedSupplyHoldIdCardImg;
    }

    /**
     * The company report codes differ from the personal ones. Per their docs, "4" means success
     * and both "2" and "3" mean rejection, so a "2" copied from a personal status reads
     * differently here.
     */
    public String getCompanyUnionWxReportStatus() {
        return companyUnionWxReportStatus;
    }

    public void setCompanyUnionWxReportStatus(String companyUnionWxReportStatus) {
        this.companyUnionWxReportStatus = companyUnionWxReportStatus;
    }

    public String getCompanyUnionAlipayReportStatus() {
        return companyUnionAlipayReportStatus;
    }

    public void setCompanyUnionAlipayReportStatus(String companyUnionAlipayReportStatus) {
        this.companyUnionAlipayReportStatus = companyUnionAlipayReportStatus;
    }

    public String getCompanyUnionPayQrCodeReportStatus() {
        return companyUnionPayQrCodeReportStatus;
    }

    public void setCompanyUnionPayQrCodeReportStatus(String companyUnionPayQrCodeReportStatus) {
        this.companyUnionPayQrCodeReportStatus = companyUnionPayQrCodeReportStatus;
    }

    /**
     * Per its doc, "0" is also what is shown once review is finished. Callers therefore cannot
     * tell "never started" from "done" by this field alone.
     */
    public String getCompanyUserAuthStatus() {
        return companyUserAuthStatus;
    }

    public void setCompanyUserAuthStatus(String companyUserAuthStatus) {
        this.companyUserAuthStatus = companyUserAuthStatus;
    }

    public String getCompanyAuthCheckRemark() {
        return companyAuthCheckRemark;
    }

    public void setCompanyAuthCheckRemark(String companyAuthCheckRemark) {
        this.companyAuthCheckRemark = companyAuthCheckRemark;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null' through string
        // concatenation. The printed order differs from declaration order for posReportStatus and
        // posReportSwitch, so log readers should match values by name, not position.
        return "QueryNeedSupplyStatus{" +
                "isNeedInfoSupply='" + isNeedInfoSupply + '\'' +
                ", supplyCheckStatus='" + supplyCheckStatus + '\'' +
                ", checkRemark='" + checkRemark + '\'' +
                ", isNeedPerfectInfo='" + isNeedPerfectInfo + '\'' +
                ", isIdCardNoSoonExpired='" + isIdCardNoSoonExpired + '\'' +
                ", perfectCheckStatus='" + perfectCheckStatus + '\'' +
                ", perfectCheckDescribe='" + perfectCheckDescribe + '\'' +
                ", idCardNoCheckStatus='" + idCardNoCheckStatus + '\'' +
                ", idCardNoCheckDescribe='" + idCardNoCheckDescribe + '\'' +
                ", wxInsertStatus='" + wxInsertStatus + '\'' +
                ", alipayInsertStatus='" + alipayInsertStatus + '\'' +
                ", unionpayQrcodeChnMerStatus='" + unionpayQrcodeChnMerStatus + '\'' +
                ", isNeedWxpay='" + isNeedWxpay + '\'' +
                ", isNeedAlipay='" + isNeedAlipay + '\'' +
                ", isNeedUnionpay='" + isNeedUnionpay + '\'' +
                ", posReportStatus='" + posReportStatus + '\'' +
                ", unionReportStatus='" + unionReportStatus + '\'' +
                ", unionWxReportStatus='" + unionWxReportStatus + '\'' +
                ", unionAlipayReportStatus='" + unionAlipayReportStatus + '\'' +
                ", unionQrCodeReportStatus='" + unionQrCodeReportStatus + '\'' +
                ", unionSwitch='" + unionSwitch + '\'' +
                ", posReportSwitch='" + posReportSwitch + '\'' +
                ", isNeedSupplyHoldIdCardImg='" + isNeedSupplyHoldIdCardImg + '\'' +
                ", companyUnionWxReportStatus='" + companyUnionWxReportStatus + '\'' +
                ", companyUnionAlipayReportStatus='" + companyUnionAlipayReportStatus + '\'' +
                ", companyUnionPayQrCodeReportStatus='" + companyUnionPayQrCodeReportStatus + '\'' +
                ", companyUserAuthStatus='" + companyUserAuthStatus + '\'' +
                ", companyAuthCheckRemark='" + companyAuthCheckRemark + '\'' +
                '}';
    }
}
