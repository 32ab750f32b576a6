/*
 * Describes one terminal record: its ids and numbers, model, linked provider and merchant, install
 * place, status fields, key times, deposit data and activity target figures. Every value except
 * viewType is a String kept exactly as set, so dates, amounts and day counts must be parsed by the
 * reader and may be null. viewType is an int that starts at 0 and is independent of every other
 * field.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class DeviceBeanInfo implements Serializable{

    /**
     * id is held apart from terminalNo and bodyNo. Code that looks up a terminal must pass
     * whichever of these three the request expects.
     */
    private String id;
    /**
     * modelId, modelType and modelName are independent strings, and nothing keeps the three
     * consistent with one another.
     */
    private String modelId;
    private String terminalNo;
    private String modelType;
    private String modelName;
    /**
     * The provider and the merchant each come as an id and a number. The two values of each pair
     * are stored separately and never checked against each other.
     */
    private String qkServerProviderId;
    private String qkServerProviderNo;
    private String qkMerchantId;
    private String qkMerchantNo;
    private String intoType;
    private String bodyNo;
    /**
     * Holds free text that stays null when the source sends none.
     */
    private String installAddress;
    private String revokeNote;
    /**
     * status and terminalUseStatus are two separate codes kept as strings. Compare them with
     * equals, not ==, because identical text may be held in different String objects.
     */
    private String status;
    private String terminalUseStatus;
    //申请时间
    private String createTime;
    //发放时间
    private String distributionTime;
    //安装时间
    private String installTime;
    /**
     * mccCode and mccName are set separately, and changing one does not update the other.
     */
    private String mccCode;
    private String mccName;
    //保证金
    private String depositAmount;
    //保证金退款状态
    private String depositAmountReturnStatus;
    //活动交易达标周期
    private String activateTargetCumulateExpiryDate;
    //活动交易达标剩余天数
    private String targetSurplusDate;
    //累计交易金额
    private String transAmountCumulate;
    //剩余交易金额
    private String remainTransAmountCumulate;
    //首次交易限额
    private String firstLimitTransAmount;
    //活动交易达标金额
    private String activateTargetCumulateAmount;

    /**
     * 机具类型
     */
    private String terminalDeliveryType;
    /**
     * 是否参与
     */
    private String participateStatus;
    /**
     * 是否激活
     */
    private String activateStatus;
    /**
     * 激活时间
     */
    private String activateTime;
    /**
     * 所属商户名称
     */
    private String merchantName;


    //列表视图类型
    private int viewType = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getQkServerProviderId() {
        return qkServerProviderId;
    }

    public void setQkServerProviderId(String qkServerProviderId) {
        this.qkServerProviderId = qkServerProviderId;
    }

    public String getQkServerProviderNo() {
        return qkServerProviderNo;
    }

    public void setQkServerProviderNo(String qkServerProviderNo) {
        this.qkServerProviderNo = qkServerProviderNo;
    }

    public String getQkMerchantId() {
        return qkMerchantId;
    }

    public void setQkMerchantId(String qkMerchantId) {
        this.qkMerchantId = qkMerchantId;
    }

    public String getQkMerchantNo() {
        return qkMerchantNo;
    }

    public void setQkMerchantNo(String qkMerchantNo) {
        this.qkMerchantNo = qkMerchantNo;
    }

    public String getIntoType() {
        return intoType;
    }

    public void setIntoType(String intoType) {
        this.intoType = intoType;
    }

    public String getBodyNo() {
        return bodyNo;
    }

    public void setBodyNo(String bodyNo) {
        this.bodyNo = bodyNo;
    }

    public String getMccCode() {
        return mccCode;
    }

    public void setMccCode(String mccCode) {
        this.mccCode = mccCode;
    }

    public String getMccName() {
        return mccName;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }

    public String getInstallAddress() {
        return installAddress;
    }

    public void setInstallAddress(String installAddress) {
        this.installAddress = installAddress;
    }

    public String getRevokeNote() {
        return revokeNote;
    }

    public void setRevokeNote(String revokeNote) {
        this.revokeNote = revokeNote;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTerminalUseStatus() {
        return terminalUseStatus;
    }

    public void setTerminalUseStatus(String terminalUseStatus) {
        this.terminalUseStatus = terminalUseStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDistributionTime() {
        return distributionTime;
    }

    public void setDistributionTime(String distributionTime) {
        this.distributionTime = distributionTime;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    /**
     * Returns 0 unless setViewType was called, because the field is initialised to 0.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns the deposit as text, so parse it before arithmetic. Its refund state is read
     * separately through getDepositAmountReturnStatus.
     */
    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getDepositAmountReturnStatus() {
        return depositAmountReturnStatus;
    }

    public void setDepositAmountReturnStatus(String depositAmountReturnStatus) {
        this.depositAmountReturnStatus = depositAmountReturnStatus;
    }

    public String getActivateTargetCumulateExpiryDate() {
        return activateTargetCumulateExpiryDate;
    }

    public void setActivateTargetCumulateExpiryDate(String activateTargetCumulateExpiryDate) {
        this.activateTargetCumulateExpiryDate = activateTargetCumulateExpiryDate;
    }

    /**
     * Returns the remaining day count as text. A value such as "15" must be parsed to an int
     * before it can be compared.
     */
    public String getTargetSurplusDate() {
        return targetSurplusDate;
    }

    public void setTargetSurplusDate(String targetSurplusDate) {
        this.targetSurplusDate = targetSurplusDate;
    }

    public String getTransAmountCumulate() {
        return transAmountCumulate;
    }

    public void setTransAmountCumulate(String transAmountCumulate) {
        this.transAmountCumulate = transAmountCumulate;
    }

    /**
     * The remaining amount is stored on its own and is not derived from
     * getActivateTargetCumulateAmount and getTransAmountCumulate here. The three values can
     * therefore disagree if they are set separately.
     */
    public String getRemainTransAmountCumulate() {
        return remainTransAmountCumulate;
    }

    public void setRemainTransAmountCumulate(String remainTransAmountCumulate) {
        this.remainTransAmountCumulate = remainTransAmountCumulate;
    }

    public String getFirstLimitTransAmount() {
        return firstLimitTransAmount;
    }

    public void setFirstLimitTransAmount(String firstLimitTransAmount) {
        this.firstLimitTransAmount = firstLimitTransAmount;
    }

    public String getActivateTargetCumulateAmount() {
        return activateTargetCumulateAmount;
    }

    public void setActivateTargetCumulateAmount(String activateTargetCumulateAmount) {
        this.activateTargetCumulateAmount = activateTargetCumulateAmount;
    }

    public String getTerminalDeliveryType() {
        return terminalDeliveryType;
    }

    public void setTerminalDeliveryType(String terminalDeliveryType) {
        this.terminalDeliveryType = terminalDeliveryType;
    }

    public String getParticipateStatus() {
        return participateStatus;
    }

    public void setParticipateStatus(String participateStatus) {
        this.participateStatus = participateStatus;
    }

    /**
     * activateStatus and activateTime are set independently, so a status string does not guarantee
     * that a time is present.
     */
    public String getActivateStatus() {
        return activateStatus;
    }

    public void setActivateStatus(String activateStatus) {
        this.activateStatus = activateStatus;
    }

    public String getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    /**
     * Returns the merchant name, which is stored separately from qkMerchantId and qkMerchantNo.
     */
    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
