package com.velviria.core.action.model;

import org.json.JSONObject;

/**
 * Part of the push screen-lock SDK stand-in: the fields a lock-screen payload shares (title and
 * swipe tip with colour and size, import type, image, whether the lock screen is on).
 */
public class BaseScreenLockInfo {
    public String contentTitle;
    public String contentTitleColor;
    public String contentTitleTextSize;
    public String lockSwipeTip;
    public String lockSwipeTipColor;
    public String lockSwipeTipTextSize;
    public String importType;
    public String imageUrl;
    public boolean isOpen;

    void read(JSONObject ob) {
        contentTitle = ob.optString("contentTitle");
        contentTitleColor = ob.optString("contentTitleColor");
        contentTitleTextSize = ob.optString("contentTitleTextSize");
        lockSwipeTip = ob.optString("lockSwipeTip");
        lockSwipeTipColor = ob.optString("lockSwipeTipColor");
        lockSwipeTipTextSize = ob.optString("lockSwipeTipTextSize");
        importType = ob.optString("importType");
        imageUrl = ob.optString("imageUrl", null);
        isOpen = ob.optBoolean("isOpen", true);
    }
}
