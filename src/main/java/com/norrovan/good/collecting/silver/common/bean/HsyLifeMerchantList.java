package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of life-circle merchants and the page count.
 */
public class HsyLifeMerchantList implements Serializable {
    private String pages;
    private List<HsyLifeMerchant> lifeMerchants;

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public List<HsyLifeMerchant> getLifeMerchants() {
        return lifeMerchants;
    }

    public void setLifeMerchants(List<HsyLifeMerchant> lifeMerchants) {
        this.lifeMerchants = lifeMerchants;
    }
}
