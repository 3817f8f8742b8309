package pay.checkout.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import pay.checkout.ResultCallback;
import pay.http.RequestClient;

/**
 * Stand-in for the maker's V3 pay SDK: the client of the pay server (orders, their payment and
 * the user's paid orders). Answers reach the callback on the main thread, null on failure.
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

    private static Request post(String path, String json, Object tag) {
        return new Request.Builder().url(getUrl(path)).tag(tag).post(RequestBody.create(json, JSON)).build();
    }

    private static <T> void enqueue(Request request, final Type type, final ResultCallback<T> callback) {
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
                        result = GSON.fromJson(response.body().string(), type);
                    }
                } catch (RuntimeException e) {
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
