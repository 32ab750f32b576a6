package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A card reader model that can be applied for (TerminalModelList): its id and name.
 */
public class ModelNameBean implements Serializable {

    private String id;
    private String modelName;

    public String getId() {
        return id;
    }

    public String getModelName() {
        return modelName;
    }
}
