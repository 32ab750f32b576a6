package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * A career of the career list.
 */
public class CareerBean implements Serializable {
    private String careerName;

    public String getCareerName() {
        return careerName;
    }

    public void setCareerName(String careerName) {
        this.careerName = careerName;
    }
}
