package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

/**
 * Stand-in for the customer chat SDK (Unicorn): opens a plain local chat screen with the title
 * and the user set; no chat server is reached.
 */
public class Unicorn {
    private static YSFUserInfo userInfo;

    public static boolean isServiceAvailable() {
        // This stub always returns true; the real Unicorn reports whether the SDK was initialized.
        return true;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceMessageActivity.EXTRA_SOURCE, source);
        intent.putExtra(ServiceMessageActivity.EXTRA_USER, userInfo == null ? null : userInfo.userId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
