package pay.checkout.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpHeaders;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import pay.checkout.ResultCallback;
import pay.http.RequestClient;

/**
 * Stand-in for the maker's V3 pay SDK: the client of the pay server (pay points, orders, their
 * channels, payment and coupons, the user's paid orders). Answers reach the callback on the main
 * thread, null on failure.
 */
public class PayApi {
    /** The pay server; the HTTP stand-in layer sends this host to the local server. */
    public static final String HOST = "https://api.pay.talvavan.example";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String getHost() {
        return HOST;
    }

    public static String getUrl(String path) {
        return getHost() + path;
    }

    /** Creates the order the params describe (unpaid). */
    public static void addOrder(Context context, Object tag, PayParams params, ResultCallback<PayOrderModel> callback) {
        enqueue(post("/v3/orders", GSON.toJson(params), tag), PayOrderModel.class, callback);
    }

    /** Has the server check the store's purchase of an order; it answers the order, paid or not. */
    public static void verifyOrder(Context context, Object tag, String orderId, Purchase purchase, ResultCallback<PayOrderModel> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("purchase", purchase.getOriginalJson());
        body.addProperty("signature", purchase.getSignature());
        enqueue(post("/v3/orders/" + orderId + "/verify", body.toString(), tag), PayOrderModel.class, callback);
    }

    /** One product (pay point) as the orders made name and price it. */
    public static void loadProduct(Context context, Object tag, String productId, ResultCallback<PayPointModel> callback) {
        enqueue(new Request.Builder().url(getUrl("/v3/products/" + productId)).tag(tag).build(), PayPointModel.class, callback);
    }

    /** The order and whether it is paid. */
    public static void loadPayDetail(Context context, Object tag, String orderId, String userId, ResultCallback<PayOrderModel> callback) {
        enqueue(new Request.Builder().url(getUrl("/v3/orders/" + orderId)).tag(tag).build(), PayOrderModel.class, callback);
    }

    /** As loadPayDetail, after {@code delayMillis} on the given handler. */
    public static void queryOrder(final Context context, final Object tag, Handler handler, final String orderId, long delayMillis,
                                  final ResultCallback<PayOrderModel> callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPayDetail(context, tag, orderId, null, callback);
            }
        }, delayMillis);
    }

    /** The orders of an app (and user) in the given states; the caller runs the call. */
    public static Call getOrders(Context context, Object tag, String appId, String userId, String module, String[] status,
                                 Object extra, int page, int size) {
        StringBuilder url = new StringBuilder(getUrl("/v3/orders?app_id=")).append(appId == null ? "" : appId)
                .append("&page=").append(page).append("&size=").append(size);
        if (userId != null) url.append("&user_id=").append(userId);
        if (module != null && !module.isEmpty()) url.append("&module=").append(module);
        if (status != null) for (String s : status) url.append("&status=").append(s);
        return RequestClient.getInstance().newCall(new Request.Builder().url(url.toString()).tag(tag).build());
    }

    /** Ties the orders of this installation to a signed-in user. */
    public static void bindUser(Context context, Object tag, String userId, ResultCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        enqueue(post("/v3/orders/bind", body.toString(), tag), Boolean.class, callback);
    }

    /** The introducer picture of the pay page, or null when the server has none. */
    public static void loadIntroducer(Context context, Object tag, ResultCallback<String> callback) {
        enqueue(get("/v3/introducer", tag), new Parser<String>() {
            @Override
            public String parse(String body) throws Exception {
                return new JSONObject(body).optString("url", null);
            }
        }, callback);
    }

    /** The pay point (name and price) of the products the params would buy, before an order exists. */
    public static void loadPayPoint(Context context, Object tag, PayParams params, ResultCallback<PayPointModel> callback) {
        enqueue(post("/v3/pay_points", GSON.toJson(params), tag), PayPointModel.class, callback);
    }

    /** The pay channels of an app. */
    public static void loadChannels(Context context, Object tag, String appId, ResultCallback<ResultModel<PayChannelModel>> callback) {
        enqueue(get("/v3/channels?app_id=" + appId, tag), new TypeToken<ResultModel<PayChannelModel>>() {}.getType(), callback);
    }

    /** Starts paying an order through a channel; answers the pay string the channel's app takes. */
    public static void createPayment(Context context, Object tag, String orderId, String channelId, String appId,
                                     ResultCallback<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("channel_id", channelId);
        body.addProperty("app_id", appId);
        enqueue(post("/v3/orders/" + orderId + "/payments", body.toString(), tag), new Parser<String>() {
            @Override
            public String parse(String body) throws Exception {
                return new JSONObject(body).optString("pay_info", null);
            }
        }, callback);
    }

    /** Applies a coupon to an order; answers the server's JSON ({"code":200|201} when applied). */
    public static void applyCoupon(Context context, Object tag, String orderId, String couponCode, ResultCallback<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("code", couponCode);
        enqueue(post("/v3/orders/" + orderId + "/coupon", body.toString(), tag), new Parser<String>() {
            @Override
            public String parse(String body) {
                return body;
            }
        }, callback);
    }

    /** The user's coupons usable in an app. */
    public static void loadCoupons(Context context, Object tag, String userId, String appId, int rule, String extend,
                                   String extend2, ResultCallback<List<CouponModel>> callback) {
        enqueue(get("/v3/coupons?user_id=" + userId + "&app_id=" + appId + "&rule=" + rule, tag), new Parser<List<CouponModel>>() {
            @Override
            public List<CouponModel> parse(String body) {
                ResultModel<CouponModel> page = GSON.fromJson(body, new TypeToken<ResultModel<CouponModel>>() {}.getType());
                return page.getList();
            }
        }, callback);
    }

    /** The headers naming the request a pay server call makes (method, path and time). */
    public static HttpHeaders getSignHeaders(String host, String method, String path) {
        HttpHeaders headers = new HttpHeaders();
        String date = String.valueOf(System.currentTimeMillis() / 1000);
        headers.put("X-Pay-Date", date);
        headers.put("X-Pay-Sign", method + " " + host + path + " " + date);
        return headers;
    }

    /** The headers of every pay server call: the app's package and version. */
    public static HttpHeaders getCommonHeaders(Context context) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Pay-Package", context.getPackageName());
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            version = null;
        }
        headers.put("X-Pay-Version", version == null ? "" : version);
        return headers;
    }

    private static Request get(String path, Object tag) {
        return new Request.Builder().url(getUrl(path)).tag(tag).build();
    }

    private static Request post(String path, String json, Object tag) {
        return new Request.Builder().url(getUrl(path)).tag(tag).post(RequestBody.create(json, JSON)).build();
    }

    private static <T> void enqueue(Request request, final Type type, final ResultCallback<T> callback) {
        enqueue(request, new Parser<T>() {
            @Override
            public T parse(String body) {
                return GSON.fromJson(body, type);
            }
        }, callback);
    }

    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private static <T> void enqueue(Request request, final Parser<T> parser, final ResultCallback<T> callback) {
        RequestClient.getInstance().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                T result = null;
                try {
                    if (response.isSuccessful()) {
                        result = parser.parse(response.body().string());
                    }
                } catch (Exception e) {
                    result = null;
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        });
    }

    private static <T> void deliver(final ResultCallback<T> callback, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
