package com.norrovan.good.collecting.silver.common.bean;

/**
 * The code and message every typed reply carries; "00" is success.
 */
public class BaseNetCode {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
