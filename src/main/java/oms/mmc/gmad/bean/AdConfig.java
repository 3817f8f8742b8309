/*
 * Serializable data holder for ad setup, grouping PlatformBean entries into four lists by slot:
 * banner, default setting, feed and full screen. Fields are public and also exposed by plain
 * getters and setters; setters keep the given list reference, so later changes to that list show
 * through here.
 */
package oms.mmc.gmad.bean;

import java.io.Serializable;
import java.util.List;

public class AdConfig implements Serializable{
    public List<PlatformBean> banner;
    public List<PlatformBean> defaultSetting;
    public List<PlatformBean>feed;
    public List<PlatformBean>fullScreen;

    public List<PlatformBean> getBanner() {
        return banner;
    }

    public List<PlatformBean> getDefaultSetting() {
        return defaultSetting;
    }

    public List<PlatformBean> getFeed() {
        return feed;
    }

    public List<PlatformBean> getFullScreen() {
        return fullScreen;
    }

    public void setBanner(List<PlatformBean> banner) {
        this.banner = banner;
    }

    public void setDefaultSetting(List<PlatformBean> defaultSetting) {
        this.defaultSetting = defaultSetting;
    }

    public void setFeed(List<PlatformBean> feed) {
        this.feed = feed;
    }

    public void setFullScreen(List<PlatformBean> fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Being static, PlatformBean serializes without an enclosing AdConfig; each entry pairs a type
     * string with two ints, percent and adTypeInt, whose ranges nothing here checks.
     */
    public static class PlatformBean implements Serializable{
        public String type;
        public int percent;
        public int adTypeInt;

        public int getAdTypeInt() {
            return adTypeInt;
        }

        public int getPercent() {
            return percent;
        }

        public String getType() {
            return type;
        }

        public void setAdTypeInt(int adTypeInt) {
            this.adTypeInt = adTypeInt;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
