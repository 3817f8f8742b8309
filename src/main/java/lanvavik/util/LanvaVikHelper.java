/*
 * Gathers view lookup, web-page parameter building, toasts and the wiring for the user-change
 * broadcast receiver. buildWebParams fills a LanvaVikWebIntentParams from the UserInfoProvider set
 * on LanvaVikManager, so the provider must be registered before it runs; createWebParams is the
 * same call with needHead off. The receiver helpers pair with
 * LanvaVikManager.sendUserChangeBroadcast through a shared action string.
 */
package lanvavik.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velviria.lib.jieyizhuanqu.bean.LanvaVikWebIntentParams;

import lanvavik.bridge.UserInfoProvider;
import lanvavik.core.LanvaVikManager;

/**
 * 解意模块 - 工具类
 *
 */
public class LanvaVikHelper {
    /**
     * 获取view
     *
     * @param parentView 父view
     * @param viewId     view id
     * @throws ClassCastException
     */
    public static <T extends View> T findView(View parentView, int viewId) throws ClassCastException {
        try {
            return parentView.findViewById(viewId);
        } catch (ClassCastException e) {
            throw new ClassCastException(e.getMessage());
        }
    }

    /**
     * 获取view, 并且设置点击事件
     *
     * @param parentView 父view
     * @param viewId     view id
     * @param listener   点击
     * @throws ClassCastException
     */
    public static <T extends View> T findViewWithClick(View parentView, int viewId,
                                                       View.OnClickListener listener) throws ClassCastException {
        try {
            View view = parentView.findViewById(viewId);
            // A missing id returns null without setting a listener; the cast to T is unchecked, so
            // a wrong view type surfaces at the caller's assignment.
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return (T) view;
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }
    }

    /**
     * 创建一个浏览器打开连接的参数
     *
     * @param url 链接地址
     */
    public static LanvaVikWebIntentParams createWebParams(String url) {
        LanvaVikWebIntentParams bundle = buildWebParams(url, false);
        return bundle;
    }

    /**
     * 创建一个浏览器打开连接的参数
     *
     * @param url        链接地址
     * @param isNeedHead 是否需要头部
     */
    public static LanvaVikWebIntentParams buildWebParams(String url, boolean isNeedHead) {
        LanvaVikWebIntentParams bundle = new LanvaVikWebIntentParams();

        // getCallModel throws NullPointerException if no provider has been set.
        UserInfoProvider userInfoProvider = LanvaVikManager.getInstance().getCallModel();

        // For app id A the app spell becomes "jyzq_A", while the channel holds A itself.
        bundle.setAppSpell("jyzq_".concat(userInfoProvider.getAppId()));
        bundle.setChannel(userInfoProvider.getAppId());
        bundle.setEnabWxPay(userInfoProvider.isDebugMode());
        bundle.setWxV3(userInfoProvider.isLegacyMode());
        bundle.setEnableAliPay(userInfoProvider.isVipUser());
        bundle.setNeedHead(isNeedHead);

        // Test mode enables union pay and, on API 24 and above, sets useAndroidM; otherwise union
        // pay is turned off and useAndroidM is left untouched.
        if (userInfoProvider.isTestMode()) {
            bundle.setEnabUnionPay(true);
            if (Build.VERSION.SDK_INT > 23) {
                bundle.setUseAndroidM(true);
            }
        } else {
            bundle.setEnabUnionPay(false);
        }

        // Only a user who is not logged in gets isgm, a product id taken from the channel id, and
        // online pay version "200"; isgm is therefore always false when set.
        if (!userInfoProvider.isLoggedIn()) {
            bundle.setIsgm(userInfoProvider.isLoggedIn());
            bundle.setProductId(LanvaVikManager.getInstance().getCallModel().getChannelId());
            bundle.setOnlinePayVersion("200");
        }
        // A null or empty url leaves the params' url unset.
        if (!TextUtils.isEmpty(url)) {
            bundle.setUrl(url);
        }
        return bundle;
    }

    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param resId    资源id
     * @param duration 时长
     */
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * 注册用户状态广播接收器
     *
     * @param context  上下文
     * @param receiver 广播接收器
     */
    public static void registerUserChangeReceiver(Context context, BroadcastReceiver receiver) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Must match the action sent by LanvaVikManager.sendUserChangeBroadcast.
            intentFilter.addAction("com.velviria.jieyizhuanqu.action.userchange");
            // Registration errors are caught and printed, so the caller is not told when
            // registration fails.
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销用户状态广播接收器
     *
     * @param context  上下文
     * @param receiver 广播接收器
     */
    public static void unregisterUserChangeReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed here, so a repeated call only logs.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
