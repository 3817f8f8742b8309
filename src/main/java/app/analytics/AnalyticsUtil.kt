/*
 * Wraps a Firebase Analytics instance that is created on first need. Each logging call creates it
 * from the given context if it is missing, so calling init first is optional. logEvent sends an
 * empty parameter Bundle.
 */
package app.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsUtil {
    private var analytics: FirebaseAnalytics? = null

    fun init(context: Context) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context)
        }
    }

    fun logEvent(context: Context, eventName: String) {
        logEventWithParams(context, eventName, Bundle())
    }

    fun logEventWithParams(context: Context, eventName: String, params: Bundle) {
        if (analytics == null) {
            init(context)
        }

        analytics!!.logEvent(eventName, params)
    }
}
