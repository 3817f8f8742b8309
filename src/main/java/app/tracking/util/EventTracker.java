/*
 * Shows a short toast naming the event when Logger.debug is set, then forwards each event, with or
 * without a parameter bundle, to the shared AnalyticsUtil instance.
 */
package app.tracking.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.analytics.AnalyticsUtil;

import star.util.Logger;

/**
 * @file EventTracker.java
 * @brief 事件追踪器
 */

public class EventTracker{

	public static void trackEvent(Context context, String eventName) {
		if(Logger.debug) {
			Toast.makeText(context,"埋点：" + eventName,Toast.LENGTH_SHORT).show();
		}
		AnalyticsUtil.INSTANCE.logEvent(context, eventName);
	}

	/**
	 * Unlike trackEvent, shows no debug toast before forwarding.
	 */
	public static void trackEventWithBundle(Context context, String eventName, Bundle params) {
		AnalyticsUtil.INSTANCE.logEventWithParams(context, eventName, params);
	}
}
