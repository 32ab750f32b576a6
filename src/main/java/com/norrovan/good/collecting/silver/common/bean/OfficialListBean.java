/*
 * Represents one announcement entry with title, content, author name, priority, status, type and
 * creation time, all as strings. The class only stores and returns these values; ordering by
 * priority or filtering by status is left to callers.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class OfficialListBean implements Serializable{

    private String announceTitle;
    private String announceContent;
    private String createUserName;
    /**
     * Priority is text, so a string sort puts "10" before "9"; convert to a number first if the
     * order matters.
     */
    private String priority;
    private String announceStatus;
    private String announceType;
    /**
     * createTime is unparsed text; comparing two times as strings orders them correctly only when
     * both use the same fixed-width format.
     */
    private String createTime;

    public String getAnnounceTitle() {
        return announceTitle;
    }

    public void setAnnounceTitle(String announceTitle) {
        this.announceTitle = announceTitle;
    }

    public String getAnnounceContent() {
        return announceContent;
    }

    public void setAnnounceContent(String announceContent) {
        this.announceContent = announceContent;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAnnounceStatus() {
        return announceStatus;
    }

    public void setAnnounceStatus(String announceStatus) {
        this.announceStatus = announceStatus;
    }

    public String getAnnounceType() {
        return announceType;
    }

    public void setAnnounceType(String announceType) {
        this.announceType = announceType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
