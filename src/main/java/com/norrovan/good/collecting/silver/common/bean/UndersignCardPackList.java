package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The merchant's signed quick-pay cards.
 */
public class UndersignCardPackList implements Serializable {
    private List<UndersignCardPack> list;

    public List<UndersignCardPack> getList() {
        return list;
    }

    public void setList(List<UndersignCardPack> list) {
        this.list = list;
    }
}
