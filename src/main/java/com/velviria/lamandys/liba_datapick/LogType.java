/*
 * Enumerates four user log tables, each with a table name and exactly one true flag naming its
 * kind.
 */
package com.velviria.lamandys.liba_datapick;

public enum LogType {

    /**
     * 用户事件表 track    :user
     * 用户信息表 info     :user
     * 用户信息表 update   :user
     * 用户信息表 link     :user
     */
    TRACK("user_event", true, false, false, false),
    INFO("user_info", false, true, false, false),
    INFOUPDATE("user_info_update", false, false, true, false),
    INFOLINK("user_info_link", false, false, false, true);


    public boolean info;
    public boolean track;
    public boolean info_update;
    public boolean info_link;

    public String logType;

    /**
     * Parameters run track, info, info_update, link, which is not the field order;
     * INFO("user_info", false, true, false, false) therefore sets info true and track false.
     */
    LogType(String logType, boolean track, boolean info, boolean info_update, boolean link) {
        this.logType = logType;
        this.track = track;
        this.info = info;
        this.info_update = info_update;
        this.info_link = link;
    }

    /**
     * Returns the table name, for example "user_info_update" for INFOUPDATE.
     */
    public String getLogType() {
        return logType;
    }

    public boolean isInfo() {
        return info;
    }

    public boolean isInfo_link() {
        return info_link;
    }

    public boolean isInfo_update() {
        return info_update;
    }

    public boolean isTrack() {
        return track;
    }
}
