package com.norrovan.good.collecting.silver.common.bean;

/**
 * What the server read from an ID card's two sides: name, sex ("男"/"女"), number, address and
 * the validity period as printed ("2015.01.01-2035.01.01" or "2015.01.01-长期").
 */
public class OcrMatchIdentityForServerProvider {
    private String userName;
    private String sex;
    private String idNumber;
    private String address;
    private String validPeriod;

    public String getUserName() {
        return userName;
    }

    public String getSex() {
        return sex;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getValidPeriod() {
        return validPeriod;
    }
}
