/*
 * Holds the plugin's on/off switches as public boolean fields with plain getters.
 * PluginSetting.init stores one instance in PluginSetting.options, and getOptions returns that
 * same object, so any change made to its fields after init is seen by every later caller.
 */
package app.elrevan.config;

/**
 * Mutable flags. syncPending, logEnabled and debugMode are off by default, the others on. The fields are public,
 * so callers can change them without the setters. PluginSetting.init creates a fresh instance when
 * none is given.
 */
public class PluginOptions {

    public boolean syncPending = false;
    public boolean logEnabled = false;
    public boolean debugMode = false;
    public boolean nameSyncEnabled = true;
    public boolean uiEnabled = true;
    /**
     * adEnabled, adTrackEnabled, promotionEnabled, settingMenuEnabled and ratingGuideEnabled have
     * is-getters but no setters, so they can only be changed by writing the field.
     */
    public boolean adEnabled = true;
    public boolean adTrackEnabled = true;
    public boolean promotionEnabled = true;
    public boolean settingMenuEnabled = true;
    public boolean ratingGuideEnabled = true;

    /**
     * The first five flags use get-prefixed getters and the last five use is-prefixed ones; both
     * kinds only return the field.
     */
    public boolean getNameSyncEnabled() {
        return nameSyncEnabled;
    }

    public boolean getUiEnabled() {
        return uiEnabled;
    }

    public boolean getLogEnabled() {
        return logEnabled;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public boolean getSyncPending() {
        return syncPending;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isAdTrackEnabled() {
        return adTrackEnabled;
    }

    public boolean isPromotionEnabled() {
        return promotionEnabled;
    }

    public boolean isSettingMenuEnabled() {
        return settingMenuEnabled;
    }

    public boolean isRatingGuideEnabled() {
        return ratingGuideEnabled;
    }

    public void setNameSyncEnabled(boolean nameSyncEnabled) {
        this.nameSyncEnabled = nameSyncEnabled;
    }

    public void setUiEnabled(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }
}
