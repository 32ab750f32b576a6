package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A bank (type code and name) of the bank list.
 */
public class BankType implements Serializable {
    private String typeCode;
    private String typeName;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
