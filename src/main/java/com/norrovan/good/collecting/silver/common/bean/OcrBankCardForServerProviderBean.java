/*
 * Extends BaseNetCode with one data field holding an OcrBankCardForServerProvider object, which
 * stays null until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class OcrBankCardForServerProviderBean extends BaseNetCode{
    private OcrBankCardForServerProvider data;

    public OcrBankCardForServerProvider getData() {
        return data;
    }

    public void setData(OcrBankCardForServerProvider data) {
        this.data = data;
    }
}
