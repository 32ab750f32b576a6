/*
 * Carries one store's NFC card order progress: the store id and name, how many cards were applied
 * for, how many were entered and how many were not, and a completion flag. All quantities and the
 * flag are Strings set independently; nothing here computes or checks that applied equals entered
 * plus not entered.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so any change to the field set changes the
 * computed one.
 */
public class QueryOrderNfcShopBean  implements Serializable {
    private String id;
    private String storeName;
    private String cardApplyQuantity;//申请数量
    private String cardSuccQuantity;//已录入数量
    private String cardUnQuantity;//未录入数量
    private String isComplated;//是否完成

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCardApplyQuantity() {
        return cardApplyQuantity;
    }

    public void setCardApplyQuantity(String cardApplyQuantity) {
        this.cardApplyQuantity = cardApplyQuantity;
    }

    public String getCardSuccQuantity() {
        return cardSuccQuantity;
    }

    public void setCardSuccQuantity(String cardSuccQuantity) {
        this.cardSuccQuantity = cardSuccQuantity;
    }

    public String getCardUnQuantity() {
        return cardUnQuantity;
    }

    public void setCardUnQuantity(String cardUnQuantity) {
        this.cardUnQuantity = cardUnQuantity;
    }

    public String getIsComplated() {
        return isComplated;
    }

    public void setIsComplated(String isComplated) {
        this.isComplated = isComplated;
    }

}
