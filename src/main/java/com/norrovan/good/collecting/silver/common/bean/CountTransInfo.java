/*
 * Carries collection statistics: an overall count and amount, then count and amount pairs for POS,
 * quick, QR code collection, QR code spending and NFC spending. Every figure is a String, so
 * callers parse counts and amounts themselves and must handle null for any value never set.
 * Nothing here computes or checks that the overall figures agree with the per-channel ones.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class CountTransInfo {

    /**
     * 收款总数量
     */
    private String totalCount;
    /**
     * 收款总额度
     */
    private String totalAmount;
    /**
     * pos收款总笔数
     */
    private String postotalCount;
    /**
     * pos收款总金额
     */
    private String postotalAmount;
    /**
     * 快捷收款总笔数
     */
    private String quicktotalCount;
    /**
     * 快捷收款总金额
     */
    private String quicktotalAmount;
    /**
     * 二维码收总笔数
     */
    private String qrcodetotalCount;
    /**
     * 二维码收款总金额
     */
    private String qrcodetotalAmount;
    /**
     * 二维码消费总笔数
     */
    private String qrcodeConsumeTotalCount;
    /**
     * 二维码消费总金额
     */
    private String qrcodeConsumeTotalAmount;
    /**
     * NFC消费总笔数
     */
    private String nfcConsumeTotalCount;
    /**
     * NFC消费总金额
     */
    private String nfcConsumeTotalAmount;


    /**
     * Returns the overall count exactly as it was set, with no parsing or formatting, paired with
     * getTotalAmount.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPostotalCount() {
        return postotalCount;
    }

    public void setPostotalCount(String postotalCount) {
        this.postotalCount = postotalCount;
    }

    /**
     * Returns the POS amount as text. A value such as "100.50" must be parsed, for example into a
     * BigDecimal, before any arithmetic.
     */
    public String getPostotalAmount() {
        return postotalAmount;
    }

    public void setPostotalAmount(String postotalAmount) {
        this.postotalAmount = postotalAmount;
    }

    public String getQuicktotalCount() {
        return quicktotalCount;
    }

    public void setQuicktotalCount(String quicktotalCount) {
        this.quicktotalCount = quicktotalCount;
    }

    /**
     * Returns the quick collection amount, unparsed like every figure here.
     */
    public String getQuicktotalAmount() {
        return quicktotalAmount;
    }

    public void setQuicktotalAmount(String quicktotalAmount) {
        this.quicktotalAmount = quicktotalAmount;
    }

    public String getQrcodetotalCount() {
        return qrcodetotalCount;
    }

    public void setQrcodetotalCount(String qrcodetotalCount) {
        this.qrcodetotalCount = qrcodetotalCount;
    }

    /**
     * Returns the QR code collection amount, which is kept apart from the QR code spending amount
     * returned by getQrcodeConsumeTotalAmount.
     */
    public String getQrcodetotalAmount() {
        return qrcodetotalAmount;
    }

    public void setQrcodetotalAmount(String qrcodetotalAmount) {
        this.qrcodetotalAmount = qrcodetotalAmount;
    }

    /**
     * Returns the QR code spending count, which is distinct from the collection count in
     * getQrcodetotalCount.
     */
    public String getQrcodeConsumeTotalCount() {
        return qrcodeConsumeTotalCount;
    }

    public void setQrcodeConsumeTotalCount(String qrcodeConsumeTotalCount) {
        this.qrcodeConsumeTotalCount = qrcodeConsumeTotalCount;
    }

    public String getQrcodeConsumeTotalAmount() {
        return qrcodeConsumeTotalAmount;
    }

    public void setQrcodeConsumeTotalAmount(String qrcodeConsumeTotalAmount) {
        this.qrcodeConsumeTotalAmount = qrcodeConsumeTotalAmount;
    }

    public String getNfcConsumeTotalCount() {
        return nfcConsumeTotalCount;
    }

    public void setNfcConsumeTotalCount(String nfcConsumeTotalCount) {
        this.nfcConsumeTotalCount = nfcConsumeTotalCount;
    }

    /**
     * Returns the NFC spending amount, the last of the five per-channel count and amount pairs.
     */
    public String getNfcConsumeTotalAmount() {
        return nfcConsumeTotalAmount;
    }

    public void setNfcConsumeTotalAmount(String nfcConsumeTotalAmount) {
        this.nfcConsumeTotalAmount = nfcConsumeTotalAmount;
    }
}
