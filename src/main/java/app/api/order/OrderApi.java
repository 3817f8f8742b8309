/*
 * Builds and sends order HTTP requests through OkGo. Each public mark* method fills an HttpParams
 * set with device fields (addDeviceParams), user fields (addUserParams) or both, then calls one of
 * four private senders that differ only in HTTP verb. Every sender ends in executeWithToken, which
 * adds an access_token header when a token exists and runs the request uncached, tagged with the
 * given key. Results reach the caller's Callback asynchronously, except for create and unlock,
 * whose outcome is only logged.
 */
package app.api.order;

import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import lanvavik.core.LanvaVikConfig;
import lanvavik.core.LanvaVikManager;
import lanvavik.util.DeviceUtil;

public class OrderApi {

    private static volatile OrderApi instance;

    /**
     * The volatile field plus a second null check inside the lock mean racing threads create only
     * one instance, while later calls skip locking.
     */
    public static OrderApi getInstance() {
        if (instance == null) {
            synchronized (OrderApi.class) {
                if (instance == null) {
                    instance = new OrderApi();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------- Request Api ----------------------------------------

    private void requestNoCache(String url, HttpParams params, String key, Callback callback) {
        // Sends a GET; cache time 0 with NO_CACHE means the response always comes from the
        // network.
        executeWithToken(OkGo.<String>get(url), params, 0, CacheMode.NO_CACHE, key,
            callback);
    }

    /**
     * Sends a POST. The PUT and DELETE senders below use the same path, and executeDefault forces
     * NO_CACHE for all three.
     */
    private void requestCached(String url, HttpParams params, String key, Callback callback) {
        this.executeDefault(OkGo.<String>post(url), params, 0, key, callback);
    }

    private void requestBasic(String url, HttpParams params, String key, Callback callback) {
        executeDefault(OkGo.<String>put(url), params, 0, key, callback);
    }

    private void requestCustom(String url, HttpParams params, String key, Callback callback) {
        executeDefault(OkGo.<String>delete(url), params, 0, key, callback);
    }

    // ---------------------------------------- Execute ----------------------------------------
    private void executeWithToken(Request<String, ? extends Request> request, HttpParams params,
                                  long cacheTime, CacheMode cacheMode,
                                  String callbackKey, Callback callback) {

        String accessToken = LanvaVikManager.getInstance().getCallModel().getUserToken();
        // An empty or null token leaves the header out instead of sending an empty value.
        if (!TextUtils.isEmpty(accessToken)) {
            request.headers("access_token", accessToken);
        }

        // The tag is the caller's key, so in-flight requests can be cancelled by that key through
        // OkGo; execute returns at once and the callback fires later.
        request
            .tag(callbackKey)
            .cacheMode(cacheMode)
            .cacheTime(cacheTime)
            .params(params)
            .execute(callback);
    }

    private void executeDefault(Request<String, ? extends Request> request, HttpParams params,
                                long cacheTime, String callbackKey,
                                Callback callback) {
        executeWithToken(request, params, cacheTime, CacheMode.NO_CACHE, callbackKey, callback);
    }

    private HttpParams newCommonParams() {
        HttpParams params = new HttpParams();
        addDeviceParams(params);
        return params;
    }

    /**
     * Sends a DELETE to the order URL with user fields plus order_sn, and logs the response body
     * on success or a fixed message on failure.
     */
    public void markCreateOrder(String orderSn) {
        HttpParams httpParams = new HttpParams();
        addUserParams(httpParams);
        httpParams.put("order_sn", orderSn);
        this.requestCustom(LanvaVikConfig.ApiUrls.orderUrl, httpParams, "markCreateOrder", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LanvaVikConfig.formatLogTag("V3解疑创建订单成功！！---------".concat(response.body()));
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LanvaVikConfig.formatLogTag("V3解疑创建订单失败！！！");
            }
        });
    }

    /**
     * Sends a GET to the address passed in as orderSn, with device fields and device_id.
     */
    public void markDelete(String orderSn, Callback callback) {
        HttpParams httpParams = newCommonParams();
        httpParams.put("device_id", DeviceUtil.getDeviceId());
        this.requestNoCache(orderSn, httpParams, "markDelete", callback);
    }

    /**
     * Sends a POST to the address passed in as orderSn, with device fields and pay_version set to
     * version.
     */
    public void markResult(String orderSn, int version, Callback callback) {
        HttpParams httpParams = newCommonParams();
        httpParams.put("pay_version", version);
        this.requestCached(orderSn, httpParams, "markResult", callback);
    }

    /**
     * 订单列表
     */
    public void markOrderList(int page, Callback callback) {
        // Posts device fields, the page number as current, and user fields to the V3 orders URL.
        HttpParams httpParams = newCommonParams();
        httpParams.put("current", page);
        addUserParams(httpParams);
        this.requestCached(LanvaVikConfig.ApiUrls.ordersV3Url, httpParams, "markOrderList", callback);
    }

    /**
     * Sends a PUT to the unlock URL with user fields and order_sn; WebFragment reaches this
     * through OrderService after a successful payment.
     */
    public void markUnlockOrder(String order_sn) {
        HttpParams httpParams = new HttpParams();
        addUserParams(httpParams);
        httpParams.put("order_sn", order_sn);
        this.requestBasic(LanvaVikConfig.ApiUrls.unlockUrl, httpParams, "markUnlockOrder", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LanvaVikConfig.formatLogTag("V3解疑解锁成功！！---------".concat(response.body()));
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LanvaVikConfig.formatLogTag("V3解疑解锁失败！！！");
            }
        });
    }

    /**
     * 解疑订单列表
     */
    public void markLookOrder(int page, Callback callback) {
        // Sends user fields and current but no device fields; the tag is spelled marklookOrder,
        // which matters when cancelling by key.
        HttpParams httpParams = new HttpParams();
        addUserParams(httpParams);
        httpParams.put("current", page);
        this.requestCached(LanvaVikConfig.ApiUrls.orderIndexUrl, httpParams, "marklookOrder", callback);
    }

    private void addDeviceParams(HttpParams params) {
        params.put("mmc_device_name", DeviceUtil.getModel());
        params.put("mmc_system_version", DeviceUtil.getOsVersion());
        // The region code is computed from the manager's context, so the manager must already hold
        // one.
        params.put("fanti", DeviceUtil.getRegionCode(LanvaVikManager.getInstance().getContext()));
    }

    /**
     * 添加设备及用户的基本参数：
     * device_sn
     * app_id
     * user_id
     * access_token
     */
    private void addUserParams(HttpParams params) {
        // device_sn and app_id are always sent; user_id and access_token are added only when
        // non-empty, so a signed-out user sends just the first two.
        params.put("device_sn", DeviceUtil.getDeviceId());
        params.put("app_id", LanvaVikManager.getInstance().getCallModel().getAppId());
        String userId = LanvaVikManager.getInstance().getCallModel().getUdid();
        String accessToken = LanvaVikManager.getInstance().getCallModel().getUserToken();
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            params.put("access_token", accessToken);
        }
    }
}
