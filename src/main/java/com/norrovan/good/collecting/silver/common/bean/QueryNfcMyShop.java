package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

/**
 * One page of the merchant's NFC shops (NfcStoreListChain): the shops.
 */
public class QueryNfcMyShop {

    private List<QueryNfcMyShopBean> list;

    public List<QueryNfcMyShopBean> getList() {
        return list;
    }

}
