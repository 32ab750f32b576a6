/*
 * Bundles six string flags and statuses about a merchant: applyQrcFlag, openQrcFlag,
 * nfcQrcodeStatus, qrcBusinessStatus, isShowNfc and applyStickerFlag. Each is stored and returned
 * as given, with no defaults or checks.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QrcMerStatus {

    private String applyQrcFlag;
    private String openQrcFlag;
    private String nfcQrcodeStatus;
    private String qrcBusinessStatus;
    /**
     * isShowNfc is a String, not a boolean, so callers must compare it against the exact text the
     * source sends; null means it was never set.
     */
    private String isShowNfc;
    private String applyStickerFlag;

    public String getIsShowNfc() {
        return isShowNfc;
    }

    public void setIsShowNfc(String isShowNfc) {
        this.isShowNfc = isShowNfc;
    }

    public String getApplyQrcFlag() {
        return applyQrcFlag;
    }

    public void setApplyQrcFlag(String applyQrcFlag) {
        this.applyQrcFlag = applyQrcFlag;
    }

    public String getOpenQrcFlag() {
        return openQrcFlag;
    }

    public void setOpenQrcFlag(String openQrcFlag) {
        this.openQrcFlag = openQrcFlag;
    }

    public String getNfcQrcodeStatus() {
        return nfcQrcodeStatus;
    }

    public void setNfcQrcodeStatus(String nfcQrcodeStatus) {
        this.nfcQrcodeStatus = nfcQrcodeStatus;
    }

    public String getQrcBusinessStatus() {
        return qrcBusinessStatus;
    }

    public void setQrcBusinessStatus(String qrcBusinessStatus) {
        this.qrcBusinessStatus = qrcBusinessStatus;
    }

    public String getApplyStickerFlag() {
        return applyStickerFlag;
    }

    public void setApplyStickerFlag(String applyStickerFlag) {
        this.applyStickerFlag = applyStickerFlag;
    }
}
