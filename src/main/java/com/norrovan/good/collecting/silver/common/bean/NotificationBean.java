/*
 * Models one pushed notification with a database id, title, text, type, push time, target alias, a
 * read flag and a notice string. It can be built empty and filled through setters. It can also be
 * built in one step by the eight-argument constructor, which sets every field in declaration
 * order. Being Serializable with a fixed serialVersionUID, stored instances stay readable as long
 * as the fields stay compatible.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class NotificationBean implements Serializable {

    /**
     * Changing this number makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    static final long serialVersionUID = 42L;

    private Long id;// db id
    private String title;//标题
    private String msgContent;//文字内容
    private String pushMsgType;//推送消息类型
    private String pushTime;//推送时间
    private String pushAlias;//推送目标用户
    /**
     * A Boolean, not boolean: the no-argument constructor leaves it false, but the full
     * constructor and setRead store whatever is passed, including null, so a caller that unboxes
     * getRead must allow for null.
     */
    private Boolean read = false;//是否点击
    private String msgNotice;//公告

    public NotificationBean() {
    }

    public NotificationBean(Long id, String title, String msgContent, String pushMsgType, String pushTime, String pushAlias, Boolean read, String msgNotice) {
        this.id = id;
        this.title = title;
        this.msgContent = msgContent;
        this.pushMsgType = pushMsgType;
        this.pushTime = pushTime;
        this.pushAlias = pushAlias;
        this.read = read;
        this.msgNotice = msgNotice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    public void setPushAlias(String pushAlias) {
        this.pushAlias = pushAlias;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getMsgNotice() {
        return msgNotice;
    }

    public void setMsgNotice(String msgNotice) {
        this.msgNotice = msgNotice;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
