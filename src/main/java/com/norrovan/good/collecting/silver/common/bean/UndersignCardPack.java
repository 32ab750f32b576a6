package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A quick-pay card signed by the merchant (masked number, bank, re-sign flag); select and viewType are list state.
 */
public class UndersignCardPack implements Serializable {
    private String bankCardUuid;
    private String bankName;
    private String bankAccountNoMask;
    private String mobileMask;
    private String isNeedReSigning;
    private boolean select;
    private int viewType;

    public String getBankCardUuid() {
        return bankCardUuid;
    }

    public void setBankCardUuid(String bankCardUuid) {
        this.bankCardUuid = bankCardUuid;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccountNoMask() {
        return bankAccountNoMask;
    }

    public void setBankAccountNoMask(String bankAccountNoMask) {
        this.bankAccountNoMask = bankAccountNoMask;
    }

    public String getMobileMask() {
        return mobileMask;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }

    public String getIsNeedReSigning() {
        return isNeedReSigning;
    }

    public void setIsNeedReSigning(String isNeedReSigning) {
        this.isNeedReSigning = isNeedReSigning;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
