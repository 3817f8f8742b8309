/*
 * Connects a WebView's JavaScript to the app. The page either calls the interface methods directly
 * or sends one JSON message to postMessage, which picks an overload by reflection. Query methods
 * build a small JSON object and hand it back both as the return value and through callJs.
 * MMCOnlinePay starts a payment and records the order. MMCOnlineUserInfo turns a posted couple
 * profile into two client records for the click listener. Shared state is read through the
 * LanvaVikManager singleton.
 */
package lanvavik.bridge.web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.talvavan.pay.model.PayParams;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikClientData;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikWebIntentParams;

import lanvavik.bridge.PayInterceptor;
import lanvavik.core.LanvaVikConfig;
import lanvavik.core.LanvaVikManager;
import app.api.order.OrderService;
import lanvavik.util.DateUtil;

import java.lang.reflect.Method;

import lib.common.util.AppUtils;
import star.util.Logger;
import app.util.StringUtils;

import base.web.WebJsCallbackInterface;
import base.web.WebJsInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge implements WebJsInterface, WebJsCallbackInterface {

    public Activity activity;
    public WebView webView;
    public String userInfo;
    /**
     * Must be non-null, because every reply passes its getNwVersion() to callJs and payments read
     * its product id.
     */
    public LanvaVikWebIntentParams intentParams;

    public JsBridge(Activity activity, Class<?> mClazz, WebView web, LanvaVikWebIntentParams params) {
        this.activity = activity;
        this.webView = web;
        this.intentParams = params;
    }

    /**
     * The shorter overloads forward to the longer ones with a null last argument, and with a null
     * callback callJs sends nothing back to the page.
     */
    @Override
    public void MMCCloseWindow() {
        MMCCloseWindow(null);
    }

    @Override
    public void MMCComment() {
        MMCComment(null);
    }

    @Override
    public void MMCDailySign(String callback) {
        // The single value becomes the params argument of the two-argument form, not its callback;
        // MMCGoto and MMCOnlineGetUserInfo forward the same way.
        MMCDailySign(callback, null);
    }

    @Override
    public String MMCGetCommonParams() {
        return MMCGetCommonParams(null);
    }

    @Override
    public void MMCGoto(String callback) {
        MMCGoto(callback, null);
    }

    @Override
    public void MMCLocalNotification(String params) {
        MMCLocalNotification(params, null);
    }

    @Override
    public void MMCLogin() {
        MMCLogin(null);
    }

    @Override
    public String MMCOnlineGetUserInfo(String callback) {
        return MMCOnlineGetUserInfo(callback, null);
    }

    @Override
    public void MMCOnlinePay(String params) {
        MMCOnlinePay(params, null);
    }

    @Override
    public void MMCOnlineUserInfo(String userInfo) {
        MMCOnlineUserInfo(userInfo, null);
    }

    @Override
    public void MMCOpenWindow(String params) {
        MMCOpenWindow(params, null);
    }

    @Override
    public void MMCRegist() {
        MMCRegist(null);
    }

    @Override
    public void MMCShare(String info) {
        MMCShare(info, null);
    }

    @Override
    public String getAppInfo() {
        return getAppInfo(null);
    }

    @Override
    public String getDeviceInfo() {
        return getDeviceInfo(null);
    }

    @Override
    public String getLastUserInfoFromApp() {
        return getLastUserInfoFromApp(null);
    }

    @Override
    public String getUserInfo() {
        return getUserInfo(null);
    }


    /**
     * Expects a JSON object with methodName plus optional params and callBackID. The overload is
     * chosen by which of the two are present. For example,
     * {"methodName":"getAppInfo","callBackID":"cb1"} resolves getAppInfo(String) and passes "cb1"
     * as its callback.
     */
    @Override
    public void postMessage(String message){
        try {
            JSONObject object = new JSONObject(message);
            String methodsName = object.getString("methodName");
            String params = object.optString("params");
            String callbackID = object.optString("callBackID");
            Class[] args = null;
            Method method = null;
            // An empty object "{}" counts as no params, so at most the callback ID is passed.
            boolean hasParams = !TextUtils.isEmpty(params) && !"{}".equals(params);
            boolean hasCallbackID = !TextUtils.isEmpty(callbackID);
            if (hasParams) {
                args = hasCallbackID ? new Class[]{String.class, String.class} : new Class[]{String.class};
            } else {
                args = hasCallbackID ? new Class[]{String.class} : new Class[]{};
            }
            // getMethod finds public methods only. An unknown name or a wrong argument count
            // throws NoSuchMethodException, which lands in the catch below.
            method = getClass().getMethod(methodsName, args);
            if (method != null) {
                method.setAccessible(true);
                if (hasParams) {
                    if (hasCallbackID) {
                        method.invoke(this, params, callbackID);
                    } else {
                        method.invoke(this, params);
                    }
                } else {
                    if (hasCallbackID) {
                        method.invoke(this, callbackID);
                    } else {
                        method.invoke(this, null);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a missing methodName and exceptions thrown by the invoked method all
            // end here, so the page gets no error reply.
            e.printStackTrace();
        }
    }

    /**
     * Wraps the result as {"status":…,"data":…}. If a JSONException occurs, the fields already put
     * are kept.
     */
    public static void callJs(WebView webView, String callback, int status, JSONObject data, String callbackID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing runs in the page without a callback name. Backslashes are doubled before quotes
        // are escaped, so the backslash added before each quote is not doubled again: it's becomes
        // it\'s, and a\b becomes a\\b.
        if (!TextUtils.isEmpty(callback)) {
            // 转义后再放入单引号包裹的JS字符串
            String json = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
            // A non-empty callbackID routes through the page's MMCWKEventWeb.callJsFunc with the
            // callback name and the JSON as strings. Otherwise the callback is called directly, as
            // in javascript:onInfo('{"status":1,...}').
            if (!TextUtils.isEmpty(callbackID)) {
                webView.loadUrl(String.format("javascript:MMCWKEventWeb.callJsFunc('%s', '%s');", callback, json));
            } else {
                webView.loadUrl("javascript:" + callback + "('" + json + "')");
            }
        }
    }

    /**
     * 组装App相关信息
     *
     * @return
     */
    public JSONObject buildAppInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appversion", AppUtils.getAppVersion(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Produces the same single appversion field as buildAppInfo; MMCGetCommonParams uses this one.
     */
    public JSONObject buildVersionInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appversion", AppUtils.getAppVersion(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The udid comes from StringUtils.getUdid on the activity, not from the call model that
     * MMCOnlinePay reads.
     */
    public JSONObject buildDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("udid", StringUtils.getUdid(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The call model's client record must be non-null. An empty or null name becomes "", the
     * birthday goes through DateUtil.formatDashedTime, and the exact-hour boolean becomes a number
     * through FlagConverter.boolToInt.
     */
    public JSONObject buildUserInfo() {
        LanvaVikClientData client = LanvaVikManager.getInstance().getCallModel().getClientData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", TextUtils.isEmpty(client.getName()) ? "" : client.getName());
            jsonObject.put("birthday", DateUtil.formatDashedTime(client.getBirthday()));
            jsonObject.put("sex", client.getGender());
            jsonObject.put("isUnHour", LanvaVikConfig.FlagConverter.boolToInt(client.getIsExactHour()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LanvaVikConfig.formatLogTag("js:拿本地用户信息：  " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Each getter returns the JSON string to a direct caller. When a callback is given, it also
     * pushes the string through callJs with status 1, using intentParams.getNwVersion() as the
     * callback ID.
     */
    @Override
    public String getAppInfo(String callback) {
        JSONObject jsonObject = buildAppInfo();
        callJs(webView, callback, 1, jsonObject, intentParams.getNwVersion());
        return jsonObject.toString();
    }

    @Override
    public String getDeviceInfo(String callback) {
        JSONObject jsonObject = buildDeviceInfo();
        callJs(webView, callback, 1, jsonObject, intentParams.getNwVersion());
        return jsonObject.toString();
    }

    /**
     * Same payload as getUserInfo, since both come from buildUserInfo.
     */
    @Override
    public String getLastUserInfoFromApp(String callback) {
        JSONObject jsonObject = buildUserInfo();
        callJs(webView, callback, 1, jsonObject, intentParams.getNwVersion());
        return jsonObject.toString();
    }

    @Override
    public String getUserInfo(String callback) {
        JSONObject jsonObject = buildUserInfo();
        callJs(webView, callback, 1, jsonObject, intentParams.getNwVersion());
        return jsonObject.toString();
    }

    @Override
    public void MMCCloseWindow(String callback) {

    }

    @Override
    public void MMCComment(String callback) {

    }

    @Override
    public void MMCDailySign(String params, String callback) {

    }

    @Override
    public String MMCGetCommonParams(String callback) {
        JSONObject jsonObject = buildVersionInfo();
        callJs(webView, callback, 1, jsonObject, intentParams.getNwVersion());
        return jsonObject.toString();
    }

    @Override
    public void MMCGoto(String param, String callback) {

    }

    @Override
    public void MMCLocalNotification(String params, String callback) {

    }

    @Override
    public void MMCLogin(String callback) {

    }

    /**
     * Always returns "{}" and sends nothing through callJs.
     */
    @Override
    public String MMCOnlineGetUserInfo(String callback1, String callback2) {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    /**
     * Expects params such as {"order_id":"A1"}. When Logger.debug is set, the raw params are first
     * logged and shown in a toast.
     */
    @Override
    public void MMCOnlinePay(String params, String callback) {
        JSONObject jsonObject;
        if (Logger.debug) {
            LanvaVikConfig.formatLogTag(params);
            Toast.makeText(activity, "请求支付数据：" + params, Toast.LENGTH_SHORT).show();
        }
        // If the manager's interceptor reports shouldBlockPay, the call returns before parsing, so
        // no payment starts and no order is recorded. A null interceptor never blocks.
        PayInterceptor providers = LanvaVikManager.getInstance().getOptions();
        if (null != providers && providers.shouldBlockPay()) {
            return;
        }
        try {
            jsonObject = new JSONObject(params);
            String order = jsonObject.getString("order_id");
            // The product id comes from intentParams, not from the page, so the page supplies only
            // the order id.
            PayParams payParams = PayParams.genPayParams(intentParams.getProductId(), order);
            // The call model's udid is attached as the user id only when it is non-empty;
            // otherwise setUserId is not called.
            String userId = LanvaVikManager.getInstance().getCallModel().getUdid();
            if (!TextUtils.isEmpty(userId)) {
                payParams.setUserId(userId);
            }
            // OrderService records the order only after startPay returns without throwing. Any
            // exception, including a missing order_id, skips it and shows a toast when
            // Logger.debug is set.
            PayParams.startPay(activity, payParams);
            OrderService.getInstance().createOrder(order);
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.debug) {
                Toast.makeText(activity, "请传递带有order_id和pay_point的正确的Json", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The raw string is stored before the empty check. An empty or null value therefore still
     * replaces the previous one, and then nothing else happens.
     */
    @Override
    public void MMCOnlineUserInfo(String userInfo, String callback) {
        this.userInfo = userInfo;
        LanvaVikConfig.formatLogTag("js:下发用户信息：  " + userInfo);
        if (TextUtils.isEmpty(this.userInfo)) {
            return;
        }
        try {
            JSONObject info = new JSONObject(this.userInfo);
            // Only userType "1" is handled. Missing name, birthday and IsUnHour fields read as ""
            // or 0 through optString and optInt.
            if ("1".equals(info.optString("userType"))) {
                String maledisplayName = info.optString("maleName");
                int maleIsUnHour = info.optInt("maleIsUnHour");
                String malebirthday = info.optString("maleBirthday");
                String femaledisplayName = info.optString("femaleName");
                int femaleIsUnHour = info.optInt("femaleIsUnHour");
                String femalebirthday = info.optString("femaleBirthday");
                // The male record gets 1 and the female 0 as the second constructor argument.
                // Birthdays go through DateUtil.formatMillis, and each IsUnHour int goes through
                // FlagConverter.isZero. An exception before submitUserPair stops the submission
                // and is only logged.
                LanvaVikClientData male = new LanvaVikClientData(maledisplayName, 1, DateUtil.formatMillis(malebirthday), LanvaVikConfig.FlagConverter.isZero(maleIsUnHour), false);
                LanvaVikClientData female = new LanvaVikClientData(femaledisplayName, 0, DateUtil.formatMillis(femalebirthday), LanvaVikConfig.FlagConverter.isZero(femaleIsUnHour), false);
                LanvaVikManager.getInstance().getClickListener().submitUserPair(male, female);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void MMCRegist(String callback) {

    }

    @Override
    public void MMCShare(String params, String callback) {

    }

    @Override
    public void QimingAskForWechat(String callback) {

    }

    @Override
    public void QimingAskForWechat(String param, String callback) {

    }

    @Override
    public void QimingDashiMsg(String params) {

    }

    @Override
    public void QimingDashiMsg(String params, String callback) {

    }

    @Override
    public void QimingShowPaidTipsDialog(String param) {

    }

    @Override
    public void QimingShowPaidTipsDialog(String param, String callback) {

    }

    @Override
    public void MMCDownLoadApp(String params) {

    }
}
