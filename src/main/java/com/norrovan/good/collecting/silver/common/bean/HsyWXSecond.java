/*
 * Describes one MCC entry with its name, code, unique class id and the names of its first, second
 * and third level categories. All six values are plain strings with no checks, so nothing ties
 * mccName to threeClass or mcc to classId. The class is Serializable, so a single entry can be
 * serialized on its own.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class HsyWXSecond implements Serializable {


    /**
     * 3级MCC名称
     */
    private String mccName;
    /**
     * 3级MCC标识
     */
    private String mcc;
    /**
     * 2级mcc分类名称
     */
    private String twoClass;
    /**
     * 3级mcc分类名称
     */
    private String threeClass;
    /**
     * 3级MCC唯一标识
     */
    private String classId;
    /**
     * 1级mcc分类名称
     */
    private String oneClass;

    public String getMccName() {
        return mccName;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getTwoClass() {
        return twoClass;
    }

    public void setTwoClass(String twoClass) {
        this.twoClass = twoClass;
    }

    public String getThreeClass() {
        return threeClass;
    }

    public void setThreeClass(String threeClass) {
        this.threeClass = threeClass;
    }

    /**
     * classId is the field documented as the unique identifier, so match entries on it rather than
     * on a name.
     */
    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getOneClass() {
        return oneClass;
    }

    public void setOneClass(String oneClass) {
        this.oneClass = oneClass;
    }
}
