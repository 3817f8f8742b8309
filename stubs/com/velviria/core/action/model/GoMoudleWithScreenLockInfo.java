package com.velviria.core.action.model;

import org.json.JSONObject;

/** Part of the push screen-lock SDK stand-in: a lock-screen payload that opens an app module. */
public class GoMoudleWithScreenLockInfo extends BaseScreenLockInfo {
    public String moudleName;

    public static GoMoudleWithScreenLockInfo parseModuleData(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            GoMoudleWithScreenLockInfo info = new GoMoudleWithScreenLockInfo();
            info.read(ob);
            info.moudleName = ob.optString("moudleName", null);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
