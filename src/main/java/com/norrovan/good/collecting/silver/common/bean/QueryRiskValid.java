package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * The risk check before authentication: status 0 takes the ID photo way, any other the face check.
 */
public class QueryRiskValid implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
