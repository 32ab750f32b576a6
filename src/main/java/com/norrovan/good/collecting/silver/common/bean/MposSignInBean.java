package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * The card reader's sign-in reply with the keys to load into the reader.
 */
public class MposSignInBean implements Serializable {
    private String respCode;
    private String respDesc;
    private MposSignInKeyInfo termKeyInfo;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public MposSignInKeyInfo getTermKeyInfo() {
        return termKeyInfo;
    }

    public void setTermKeyInfo(MposSignInKeyInfo termKeyInfo) {
        this.termKeyInfo = termKeyInfo;
    }
}
