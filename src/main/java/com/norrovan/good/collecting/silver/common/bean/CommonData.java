package com.norrovan.good.collecting.silver.common.bean;

import com.google.gson.JsonElement;

/**
 * A server reply: code ("00" is success), message, and the payload in data as raw JSON.
 */
public class CommonData extends BaseNetCode {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
