package com.norrovan.good.collecting.silver.common.bean;

import com.google.gson.JsonElement;

/**
 * A server reply: code ("00" is success), message, and the payload in data as raw JSON.
 */
public class CommonData {
    private String code;
    private String message;
    private JsonElement data;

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

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
