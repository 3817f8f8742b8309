package oms.mmc.web;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * Stand-in for the maker's web SDK: the object a page reaches as {@code MMCWKEventClient}. A page
 * posts {@code {"methodName","params","callBackID"}}; a bridge with its own postMessage takes the
 * message, any other gets the named method called with the params and the callback id.
 */
public class MMCJsCallJavaV2 extends MMCJsCallJava {

    public MMCJsCallJavaV2(Object bridge) {
        super(bridge);
    }

    @JavascriptInterface
    public void postMessage(String message) {
        try {
            bridge.getClass().getMethod("postMessage", String.class);
            call("postMessage", message);
            return;
        } catch (NoSuchMethodException ignored) {
        }
        try {
            JSONObject object = new JSONObject(message);
            String name = object.getString("methodName");
            String params = object.optString("params");
            String callbackId = object.optString("callBackID");
            if (params.isEmpty() || "{}".equals(params)) {
                if (callbackId.isEmpty()) call(name);
                else call(name, callbackId);
            } else if (callbackId.isEmpty()) {
                call(name, params);
            } else {
                call(name, params, callbackId);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(message, e);
        }
    }
}
