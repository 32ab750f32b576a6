/*
 * Holds a set of terminal-related settings received as strings: a first transaction limit, a
 * deposit amount and whether a deposit is needed, an amount returned to the merchant, a delivery
 * type, and four activateTargetCumulate values for a deadline, a calculation type, an expiry date
 * and an amount. Each field is a plain get and set with no parsing or checks, so numbers and dates
 * stay in whatever text form the source supplied. Being Serializable, an instance can be passed
 * whole between components that use Java serialization.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class MposDetectBean implements Serializable {

    /**
     * Amount fields are strings, so a value such as "100.00" stays exactly as received; arithmetic
     * needs the caller to parse it first and to handle null or empty text.
     */
    private String firstLimitTransAmount;
    private String depositAmount;
    /**
     * The deadline, calculation type and expiry date are independent strings; nothing here checks
     * that they agree with each other.
     */
    private String activateTargetCumulateDeadline;
    private String activateTargetCumulateGenExpCalType;
    private String activateTargetCumulateExpiryDate;
    private String activateTargetCumulateAmount;
    /**
     * A flag held as text rather than boolean; the accepted values are not fixed here, so callers
     * must compare against the exact strings the source sends.
     */
    private String isNeedDeposit;
    private String depositReturnMerchantAmount;
    private String terminalDeliveryType;

    /**
     * Leaves all nine fields null.
     */
    public MposDetectBean() {
    }

    public String getFirstLimitTransAmount() {
        return firstLimitTransAmount;
    }

    public void setFirstLimitTransAmount(String firstLimitTransAmount) {
        this.firstLimitTransAmount = firstLimitTransAmount;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getActivateTargetCumulateDeadline() {
        return activateTargetCumulateDeadline;
    }

    public void setActivateTargetCumulateDeadline(String activateTargetCumulateDeadline) {
        this.activateTargetCumulateDeadline = activateTargetCumulateDeadline;
    }

    public String getActivateTargetCumulateGenExpCalType() {
        return activateTargetCumulateGenExpCalType;
    }

    public void setActivateTargetCumulateGenExpCalType(String activateTargetCumulateGenExpCalType) {
        this.activateTargetCumulateGenExpCalType = activateTargetCumulateGenExpCalType;
    }

    public String getActivateTargetCumulateExpiryDate() {
        return activateTargetCumulateExpiryDate;
    }

    public void setActivateTargetCumulateExpiryDate(String activateTargetCumulateExpiryDate) {
        this.activateTargetCumulateExpiryDate = activateTargetCumulateExpiryDate;
    }

    public String getActivateTargetCumulateAmount() {
        return activateTargetCumulateAmount;
    }

    public void setActivateTargetCumulateAmount(String activateTargetCumulateAmount) {
        this.activateTargetCumulateAmount = activateTargetCumulateAmount;
    }

    public String getIsNeedDeposit() {
        return isNeedDeposit;
    }

    public void setIsNeedDeposit(String isNeedDeposit) {
        this.isNeedDeposit = isNeedDeposit;
    }

    public String getDepositReturnMerchantAmount() {
        return depositReturnMerchantAmount;
    }

    public void setDepositReturnMerchantAmount(String depositReturnMerchantAmount) {
        this.depositReturnMerchantAmount = depositReturnMerchantAmount;
    }

    public String getTerminalDeliveryType() {
        return terminalDeliveryType;
    }

    public void setTerminalDeliveryType(String terminalDeliveryType) {
        this.terminalDeliveryType = terminalDeliveryType;
    }
}
