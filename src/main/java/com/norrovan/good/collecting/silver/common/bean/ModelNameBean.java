package com.norrovan.good.collecting.silver.common.bean;

/**
 * A card reader model (TerminalModelList): its id and name.
 */
public class ModelNameBean {

    private String id;
    private String modelName;

    public String getId() {
        return id;
    }

    public String getModelName() {
        return modelName;
    }
}
