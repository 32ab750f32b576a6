package com.norrovan.good.collecting.silver.common.bean;

/**
 * One shop of an NFC tag application: the shop's id and how many tags it asks for.
 */
public class ApplyShopInfo {

    private String storeId;
    private String quantity;


    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }


    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
