package com.appsflyer;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK: accepts and drops in-app events.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here, so events are dropped, whereas the AppsFlyer SDK records and sends each event.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
