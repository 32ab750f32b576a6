package com.norrovan.good.collecting.silver.common.bean;

/**
 * Reply of GetToken: a one-time token in data.
 */
public class TokenBean extends BaseNetCode {

    private Token data;

    public Token getData() {
        return data;
    }

    public void setData(Token data) {
        this.data = data;
    }
}
