package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

/**
 * An area: a province, city or county (areaCode/areaName), or a city as the city lists give it (cityCode/cityName).
 */
public class Area implements Serializable {
    private String areaCode;
    private String areaName;
    private String cityCode;
    private String cityName;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
