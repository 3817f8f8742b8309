/*
 * Sends splash and dialog analytics events to Umeng's MobclickAgent under one fixed event id, with
 * each Event's Chinese label as the event value.
 */
package com.velviria.core.share.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟事件上报类
 */
public class LaunchMobEventUtil {

    public enum Event {

        SHOW_LAUNCH_IMAGE("展示启动图"),
        ONCLICK_LAUNCH_IMAGE("点击启动图"),

        SHOW_DIALOG_IMAGE("展示弹窗"),
        ONCLICK_DIALOG_IMAGE("点击弹窗");

        public String mMsg;

        Event(String msg) {
            mMsg = msg;
        }

        public String getMsg() {
            return mMsg;
        }
    }

    /**
     * 上报一个Event(事件)
     */
    public static void logEvent(Context ctx, Event event) {
        final String KEY = "mmc_launch_page";
        // The application context is passed, so no Activity reference is handed to the analytics
        // call.
        MobclickAgent.onEvent(ctx.getApplicationContext(), KEY, event.getMsg());
    }
}
