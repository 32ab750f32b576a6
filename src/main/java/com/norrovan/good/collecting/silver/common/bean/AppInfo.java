package com.norrovan.good.collecting.silver.common.bean;

/**
 * One installed app in the environment report: package name, version name and label.
 */
public class AppInfo {
    private String packages;
    private String vision;
    private String name;

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getVision() {
        return vision;
    }

    public void setVision(String vision) {
        this.vision = vision;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
