package com.norrovan.good.collecting.silver.common.bean;

/**
 * The server's verdict on a face liveness check; a passed check carries the request id that the
 * later supply of the merchant's details refers to.
 */
public class LivenessForMerch {
    private boolean passed;
    private String requestId;

    public boolean isPassed() {
        return passed;
    }

    public String getRequestId() {
        return requestId;
    }
}
