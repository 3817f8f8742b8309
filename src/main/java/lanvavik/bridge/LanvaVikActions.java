/*
 * Callbacks the host app supplies for actions raised from embedded pages: links, login and
 * registration, orders, payment results, closing the activity and user management. JsBridge
 * reaches them through LanvaVikManager's click listener.
 */
package lanvavik.bridge;

import android.app.Activity;

import com.velviria.lib.jieyizhuanqu.bean.LanvaVikClientData;

/**
 * 接口图的点击事件
 *
 */
public interface LanvaVikActions {

    /**
     * 打开指定链接
     * @param url 链接地址
     */
    void openUrl(String url);

    /**
     * 打开登录页
     * @param context
     */
    void startLogin(Activity context);

    /**
     * 打开注册页
     * @param context
     */
    void startRegister(Activity context);

    /**
     * 保存指定订单
     * @param orderId 订单号
     */
    void saveOrder(String orderId);

    /**
     * JsBridge.MMCOnlineUserInfo passes the male record as left and the female record as right.
     */
    void submitUserPair(LanvaVikClientData left, LanvaVikClientData right);

    void finishActivity(Activity context);

    /**
     * 支付成功
     * @param orderId 订单号
     */
    void onPaySuccess(String orderId);

    /**
     * 支付失败
     * @param orderId 订单号
     */
    void onPayFailed(String orderId);

    /**
     * 打开用户管理
     * @param context
     */
    void openUserManager(Activity context);

}
