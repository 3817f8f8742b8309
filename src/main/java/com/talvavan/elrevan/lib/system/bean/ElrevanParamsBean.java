/*
 * Serializable holder for four text parameters: an open flag, an app id, a platform and a channel.
 * Unlike ElrevanOnlineBean, it has no method that turns isOpen into a boolean, so any check has to
 * compare the text directly.
 */
package com.talvavan.elrevan.lib.system.bean;

import java.io.Serializable;

public class ElrevanParamsBean implements Serializable{

    public String isOpen;
    public String app_id;
    public String platform;
    public String channel;

    public String getIsOpen() {
        return isOpen;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getPlatform() {
        return platform;
    }

    public String getChannel() {
        return channel;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
