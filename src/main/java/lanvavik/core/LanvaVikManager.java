/*
 * Keeps one shared instance holding the host app's context, user info provider, action listener,
 * pay interceptor and sandbox flag for the rest of the module. Callers run init, which stores the
 * context and rebuilds the URLs in LanvaVikConfig.ApiUrls for the chosen environment. They then
 * chain setCallModel and setClickListener. getCallModel and getClickListener throw until those
 * setters have run, and sendUserChangeBroadcast needs the context that init supplies.
 */
package lanvavik.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import lanvavik.bridge.LanvaVikActions;
import lanvavik.bridge.PayInterceptor;
import lanvavik.bridge.UserInfoProvider;

public class LanvaVikManager {

    public LanvaVikActions clickListener;
    public UserInfoProvider callModel;
    public Context context;
    public boolean sandbox = false;

    public static LanvaVikManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call, and JVM class initialisation makes that creation happen once.
     */
    public static final class InstanceHolder {
        public static LanvaVikManager INSTANCE = new LanvaVikManager();
    }

    public UserInfoProvider getCallModel() {
        if (callModel == null) {
            throw new NullPointerException("LanvaVikBaseCallModel is null");
        }

        return callModel;
    }

    public LanvaVikActions getClickListener() {
        if (clickListener == null) {
            throw new NullPointerException("LanvaVikBaseClickListener is null");
        }
        return clickListener;
    }

    public Context getContext() {
        return context;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public PayInterceptor options;

    public PayInterceptor getOptions() {
        return options;
    }

    /**
     * 初始化
     *
     * @param context   上下文
     * @param isSandbox 是否沙盒环境
     * @return 当前Class
     */
    public LanvaVikManager init(Context context, boolean isSandbox) {

        // An Activity is swapped for its application context so the long-lived singleton does not
        // keep the Activity reachable.
        if (context instanceof Activity) {
            this.context = ((Activity) context).getApplicationContext();
        } else {
            this.context = context;
        }

        // Rebuilds every derived URL from the chosen host; getWebPageUrl instead reads the sandbox
        // flag stored below.
        LanvaVikConfig.ApiUrls.switchEnvironment(isSandbox);

        sandbox = isSandbox;
        return this;
    }

    public void sendUserChangeBroadcast() {
        Intent intent = new Intent();
        // Must match the filter action in LanvaVikHelper.registerUserChangeReceiver.
        intent.setAction("com.velviria.jieyizhuanqu.action.userchange");
        context.sendBroadcast(intent);
    }

    /**
     * app用户信息
     */
    public LanvaVikManager setCallModel(UserInfoProvider model) {
        this.callModel = model;
        return this;
    }

    /**
     * 各种Item 点击处理入口
     *
     * @return 当前Class
     */
    public LanvaVikManager setClickListener(LanvaVikActions clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public LanvaVikManager() {
    }

}
