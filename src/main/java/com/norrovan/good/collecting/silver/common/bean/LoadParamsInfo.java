/*
 * Stores ten string values named ff8054 through ff805A, ff805D, ff803A and ff803C, each with a
 * plain getter and setter. Values are kept exactly as set, with no parsing, length check or
 * conversion, and any field never set returns null. The accessors are not in field order, so find
 * them by name. The class is Serializable, so a filled instance can be serialized as one unit.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class LoadParamsInfo implements Serializable {

    private String ff8054;
    private String ff8055;
    private String ff8056;
    private String ff8057;
    private String ff8058;
    private String ff8059;
    private String ff805A;
    private String ff805D;
    private String ff803A;
    private String ff803C;

    /**
     * ff803C's accessors come first, although its field is declared last.
     */
    public String getFf803C() {
        return ff803C;
    }

    public void setFf803C(String ff803C) {
        this.ff803C = ff803C;
    }

    public String getFf8058() {
        return ff8058;
    }

    public void setFf8058(String ff8058) {
        this.ff8058 = ff8058;
    }

    public String getFf8054() {
        return ff8054;
    }

    public void setFf8054(String ff8054) {
        this.ff8054 = ff8054;
    }

    public String getFf8055() {
        return ff8055;
    }

    public void setFf8055(String ff8055) {
        this.ff8055 = ff8055;
    }

    public String getFf8056() {
        return ff8056;
    }

    public void setFf8056(String ff8056) {
        this.ff8056 = ff8056;
    }

    public String getFf8057() {
        return ff8057;
    }

    public void setFf8057(String ff8057) {
        this.ff8057 = ff8057;
    }

    public String getFf8059() {
        return ff8059;
    }

    public void setFf8059(String ff8059) {
        this.ff8059 = ff8059;
    }

    public String getFf805A() {
        return ff805A;
    }

    public void setFf805A(String ff805A) {
        this.ff805A = ff805A;
    }

    public String getFf805D() {
        return ff805D;
    }

    public void setFf805D(String ff805D) {
        this.ff805D = ff805D;
    }

    public String getFf803A() {
        return ff803A;
    }

    public void setFf803A(String ff803A) {
        this.ff803A = ff803A;
    }
}
