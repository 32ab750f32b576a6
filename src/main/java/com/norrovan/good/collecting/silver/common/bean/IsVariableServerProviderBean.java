/*
 * Extends BaseNetCode with one data field for an IsVariableServerProvider object, which stays null
 * until setData is called.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class IsVariableServerProviderBean extends BaseNetCode{
    private IsVariableServerProvider data;

    public IsVariableServerProvider getData() {
        return data;
    }

    public void setData(IsVariableServerProvider data) {
        this.data = data;
    }
}
