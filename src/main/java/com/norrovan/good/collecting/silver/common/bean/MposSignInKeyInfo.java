/*
 * Holds four terminal keys, each paired with its check value, as strings. The getters and setters
 * pass the key text through unchanged. toString replaces every key with *** and prints only the
 * check values, so logging an instance does not write the key text.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class MposSignInKeyInfo implements Serializable{

    /**
     * Each key field has a matching ChkValue field; only the check-value half of each pair appears
     * in toString output.
     */
    private String tmkKey;//终端主密钥
    private String tmkChkValue;//终端主密钥校验值

    private String takKey;//终端认证密钥
    private String takChkValue;//终端认证密钥校验值

    private String tpkKey;//终端PIN密钥
    private String tpkChkValue;//终端PIN密钥校验值

    private String tdkKey;//终端磁道密钥
    private String tdkChkValue;//终端磁道密钥校验值


    public String getTmkKey() {
        return tmkKey;
    }

    public void setTmkKey(String tmkKey) {
        this.tmkKey = tmkKey;
    }

    public String getTmkChkValue() {
        return tmkChkValue;
    }

    public void setTmkChkValue(String tmkChkValue) {
        this.tmkChkValue = tmkChkValue;
    }

    public String getTakKey() {
        return takKey;
    }

    public void setTakKey(String takKey) {
        this.takKey = takKey;
    }

    public String getTakChkValue() {
        return takChkValue;
    }

    public void setTakChkValue(String takChkValue) {
        this.takChkValue = takChkValue;
    }

    public String getTpkKey() {
        return tpkKey;
    }

    public void setTpkKey(String tpkKey) {
        this.tpkKey = tpkKey;
    }

    public String getTpkChkValue() {
        return tpkChkValue;
    }

    public void setTpkChkValue(String tpkChkValue) {
        this.tpkChkValue = tpkChkValue;
    }

    public String getTdkKey() {
        return tdkKey;
    }

    public void setTdkKey(String tdkKey) {
        this.tdkKey = tdkKey;
    }

    public String getTdkChkValue() {
        return tdkChkValue;
    }

    public void setTdkChkValue(String tdkChkValue) {
        this.tdkChkValue = tdkChkValue;
    }

    /**
     * A key field added to this class must also be masked here, or its value will appear in any
     * log line that prints the object.
     */
    @Override
    public String toString() {
        return "MposSignInKeyInfo{" +
                "tmkKey='***'" +
                ", tmkChkValue='" + tmkChkValue + '\'' +
                ", takKey='***'" +
                ", takChkValue='" + takChkValue + '\'' +
                ", tpkKey='***'" +
                ", tpkChkValue='" + tpkChkValue + '\'' +
                ", tdkKey='***'" +
                ", tdkChkValue='" + tdkChkValue + '\'' +
                '}';
    }
}
