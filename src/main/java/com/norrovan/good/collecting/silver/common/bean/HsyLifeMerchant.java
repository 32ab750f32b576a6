package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A life-circle merchant (a shop the payment can be booked to).
 */
public class HsyLifeMerchant implements Serializable {
    private String merchId;
    private String merchName;
    private String merchGroupCode;
    private String address;

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public String getMerchName() {
        return merchName;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public String getMerchGroupCode() {
        return merchGroupCode;
    }

    public void setMerchGroupCode(String merchGroupCode) {
        this.merchGroupCode = merchGroupCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
