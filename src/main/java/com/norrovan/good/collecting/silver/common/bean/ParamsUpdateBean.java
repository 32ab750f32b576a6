package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * The card reader's parameter update reply: the terminal and merchant numbers of the reader.
 */
public class ParamsUpdateBean implements Serializable {
    private String respCode;
    private String respDesc;
    private String termId;
    private String merchId;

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

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }
}
