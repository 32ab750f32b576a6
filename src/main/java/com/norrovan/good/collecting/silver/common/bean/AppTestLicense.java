package com.norrovan.good.collecting.silver.common.bean;

/**
 * Licence check result: status 1 means the licence is valid.
 */
public class AppTestLicense {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
