package com.velviria.core.action.model;

import org.json.JSONObject;

/** Part of the push screen-lock SDK stand-in: a lock-screen payload that opens a link. */
public class UrlWithScreenLockInfo extends BaseScreenLockInfo {
    public String url;

    public static UrlWithScreenLockInfo parseModuleData(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            UrlWithScreenLockInfo info = new UrlWithScreenLockInfo();
            info.read(ob);
            info.url = ob.optString("url", null);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
