package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A merchant category (MCC): code, name and short name.
 */
public class MerchantMCC implements Serializable {
    private String code;
    private String name;
    private String shortName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
