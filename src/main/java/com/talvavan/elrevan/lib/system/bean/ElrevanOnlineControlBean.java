/*
 * Plain mutable holder for one online switch: an open flag, start and end time strings, an image
 * URL, a text value, an action and its content. Nothing here parses the times or checks them
 * against the open flag.
 */
package com.talvavan.elrevan.lib.system.bean;

/**
 * 线上开关类
 */
public class ElrevanOnlineControlBean {
    /**
     * Starts true, so a new instance counts as open until setOpen(false) is called.
     */
    public boolean isOpen = true;//是否开启
    /**
     * Stored as raw text with no format enforced; an empty or null value is kept as given.
     */
    public String startTime;//开始时间
    public String endTime;//结束时间
    public String imageUrl;//图片
    public String textValue;//文本值
    public String action;//动作
    public String actionContent;//动作的内容

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }
}
