package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A merchant category of the NFC shop lists.
 */
public class MerchantNFCMCC implements Serializable {
    private String mccCode;
    private String mccName;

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
}
