/*
 * Base Android application that keeps a static handle to itself, starts the user session on
 * creation, and gives secondary processes their own WebView data directory suffix. onCreate runs
 * in a fixed order: parent setup first, then the static instance is set, then the modules start,
 * then the WebView suffix is applied. It also holds an ad-tracking helper: callers set its label
 * before send posts the event.
 */
package oms.mmc.fortunetelling.independent.elrevan.commpent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import app.order.UserSession;
import app.tracking.util.EventTracker;
import lib.base.module.config.app.web.AvatarUploader;
import lib.common.util.AppUtils;

import oms.mmc.app.MMCApplication;

public abstract class ElreVanBaseApplication extends MMCApplication {

    /**
     * Set in onCreate, so it is null until the framework creates the application.
     */
    public static ElreVanBaseApplication instance;
    public AvatarUploader settings;
    public final AdTracker adTracker = new AdTracker();

    /** The ad-tracking event the main screen sends for paid users; its label names the ad. */
    public class AdTracker {
        public String label;

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Sends the current label under the event name "ad_track", with the outer application as
         * context; the label is null if setLabel was never called.
         */
        public void send() {
            Bundle params = new Bundle();
            params.putString("label", label);
            EventTracker.trackEventWithBundle(ElreVanBaseApplication.this, "ad_track", params);
        }
    }

    /**
     * Returns null by default; subclasses may override it to supply the intent that starts the
     * app.
     */
    public Intent getLaunchIntent(Context context) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate and before the modules start, so code reached from
        // UserSession.init can already get the instance through getInstance.
        instance = this;
        initModules();
        initWebViewSuffix(this);
    }

    public final void initModules() {
        UserSession.init(this);
    }

    /**
     * Returns the static instance typed as Application; it is null before onCreate.
     */
    public static Application getInstance() {
        return instance;
    }


    public void initWebViewSuffix(Context context) {
        // Application.getProcessName and WebView.setDataDirectorySuffix exist only from API 28, so
        // older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // Secondary processes need their own WebView data directory
            if (!AppUtils.isMainProcess(context)) {
                // The process name as suffix keeps each secondary process's WebView data apart,
                // since Android does not let two processes share one WebView data directory.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

}
