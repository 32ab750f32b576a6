package com.norrovan.good.collecting.silver.common.bean;

/**
 * A one-time token the login request must carry.
 */
public class Token {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
