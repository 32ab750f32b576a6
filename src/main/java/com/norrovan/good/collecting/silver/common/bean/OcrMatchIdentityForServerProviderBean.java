/*
 * Extends BaseNetCode with one data field holding an OcrMatchIdentityForServerProvider object,
 * which stays null until setData is called, and returns it unchanged.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class OcrMatchIdentityForServerProviderBean extends BaseNetCode{
    private OcrMatchIdentityForServerProvider data;

    public OcrMatchIdentityForServerProvider getData() {
        return data;
    }

    public void setData(OcrMatchIdentityForServerProvider data) {
        this.data = data;
    }
}
