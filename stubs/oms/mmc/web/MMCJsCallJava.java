package oms.mmc.web;

import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;

/**
 * Stand-in for the maker's web SDK: the object a page reaches as {@code lingjiWebApp}. Each call
 * of the page is handed on to the app's bridge method of the same name and arguments.
 */
public class MMCJsCallJava {
    protected final Object bridge;

    public MMCJsCallJava(Object bridge) {
        this.bridge = bridge;
    }

    /** Calls the bridge's method {@code name} with String arguments; null when it has none. */
    protected Object call(String name, String... args) {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        try {
            Method method = bridge.getClass().getMethod(name, types);
            return method.invoke(bridge, (Object[]) args);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String text(Object o) {
        return o == null ? "" : o.toString();
    }

    @JavascriptInterface public void MMCShare(String data) { call("MMCShare", data); }
    @JavascriptInterface public void MMCShare(String key, String data) { call("MMCShare", key, data); }
    @JavascriptInterface public void MMCGoto(String action) { call("MMCGoto", action); }
    @JavascriptInterface public void MMCGoto(String action, String callback) { call("MMCGoto", action, callback); }
    @JavascriptInterface public void MMCLogin() { call("MMCLogin"); }
    @JavascriptInterface public void MMCLogin(String callback) { call("MMCLogin", callback); }
    @JavascriptInterface public void MMCRegist() { call("MMCRegist"); }
    @JavascriptInterface public void MMCRegist(String callback) { call("MMCRegist", callback); }
    @JavascriptInterface public void MMCOnlinePay(String data) { call("MMCOnlinePay", data); }
    @JavascriptInterface public void MMCOnlinePay(String data, String type) { call("MMCOnlinePay", data, type); }
    @JavascriptInterface public void MMCCloseWindow() { call("MMCCloseWindow"); }
    @JavascriptInterface public void MMCOpenWindow(String data) { call("MMCOpenWindow", data); }
    @JavascriptInterface public String getUserInfo() { return text(call("getUserInfo")); }
    @JavascriptInterface public String getDeviceInfo() { return text(call("getDeviceInfo")); }
    @JavascriptInterface public String getAppInfo() { return text(call("getAppInfo")); }
}
