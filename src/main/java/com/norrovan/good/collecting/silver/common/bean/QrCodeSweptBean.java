/*
 * Extends BaseNetCode with one data field for a QrCodeSwept object, which stays null until it is
 * set.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class QrCodeSweptBean extends BaseNetCode {
    private QrCodeSwept data;

    public QrCodeSwept getData() {
        return data;
    }

    public void setData(QrCodeSwept data) {
        this.data = data;
    }
}
