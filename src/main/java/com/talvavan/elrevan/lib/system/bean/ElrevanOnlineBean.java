/*
 * Holds an online switch as the string isOpen plus lists of icon URLs, open URLs and titles.
 * isOpen() is true only for "1", and isOpenUrl() also needs a usable first open URL.
 */
package com.talvavan.elrevan.lib.system.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ElrevanOnlineBean implements Serializable{

    public String isOpen;
    public List<String> iconUrls;
    public List<String> openUrls;
    public List<String> titles;

    public List<String> getIconUrls() {
        return iconUrls;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public List<String> getOpenUrls() {
        return openUrls;
    }

    public List<String> getTitles() {
        return titles;
    }
    public void setIconUrls(List<String> iconUrls) {
        this.iconUrls = iconUrls;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setOpenUrls(List<String> openUrls) {
        this.openUrls = openUrls;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public boolean isOpen() {
        return "1".equals(getIsOpen());
    }
    /**
     * Only index 0 is checked: isOpen "1" with openUrls ["", "a"] gives false, while ["a", ""]
     * gives true.
     */
    public boolean isOpenUrl() {
        boolean is = false;
        if ("1".equals(getIsOpen()) ) {
            if (openUrls != null && !openUrls.isEmpty() && !TextUtils.isEmpty(openUrls.get(0))) {
                is = true;
            }
        }
        return is;
    }
}
