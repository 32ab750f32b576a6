package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * One replacement application (ReplaceApplyList): the reader replaced, when it was bound and the application made, and its handling state (handleStatus "0" not handled, "1" handled).
 */
public class ChangeMposOrderBeanInfo implements Serializable {

    private String bodyNo;
    private String modelName;
    private String bingTime;
    private String applyTime;
    private String handleStatus;
    private String applyReason;

    public String getBodyNo() {
        return bodyNo;
    }

    public String getModelName() {
        return modelName;
    }

    public String getBingTime() {
        return bingTime;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getHandleStatus() {
        return handleStatus;
    }

    public String getApplyReason() {
        return applyReason;
    }
}
