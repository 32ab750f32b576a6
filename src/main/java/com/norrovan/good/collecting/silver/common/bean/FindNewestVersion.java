package com.norrovan.good.collecting.silver.common.bean;

/**
 * The newest app version: needUpgrade 0 = up to date, 1 = optional, 2 = forced.
 */
public class FindNewestVersion {
    private int needUpgrade;
    private String fileVersion;
    private String fileName;
    private String filePath;
    private String upgradeDescription;

    public int getNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(int needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }
}
