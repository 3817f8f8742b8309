package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Firebase Analytics: events are accepted and dropped (no analytics service here).
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * This stub drops every event; the real FirebaseAnalytics records it for upload.
     */
    public void logEvent(String name, Bundle params) {
    }
}
