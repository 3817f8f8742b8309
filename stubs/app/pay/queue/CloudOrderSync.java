package app.pay.queue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.pay.MMCPayController;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's cloud order service client: a product's orders are kept on the order
 * server (stubs/server, TalismanEndpoints) under a user id, or a device id when there is no user,
 * and read back from it. Calls are synchronous (callers run them off the main thread), except
 * queryOrders, which answers on the main thread.
 */
public class CloudOrderSync {

    static final String HOST = "https://cloudorder.example";

    private static CloudOrderSync instance;
    private int errorCode;
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new server.Redirect()).build();

    private CloudOrderSync() {
    }

    public static synchronized CloudOrderSync getInstance(Context context) {
        if (instance == null) {
            instance = new CloudOrderSync();
        }
        return instance;
    }

    /**
     * The orders of productId kept for the user (userName, else userId), else for the device.
     * Null when the server can't be reached or answers with an error.
     */
    public CloudOrderBundle fetchOrders(String userName, String userId, String deviceId, String productId, String activityInfo) {
        String owner = ownerOf(userName, userId, deviceId);
        String url = HOST + "/cloudorder/orders?product_id=" + productId + "&owner=" + owner;
        try {
            JSONObject json = call(new Request.Builder().url(url).get().build());
            if (json == null) {
                return null;
            }
            CloudOrderBundle bundle = new CloudOrderBundle();
            bundle.mark = json.optString("mark");
            JSONArray items = json.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                CloudOrderResult r = new CloudOrderResult();
                r.type = item.optString("type");
                r.orderId = item.optString("order_id");
                r.name = item.optString("name");
                r.time = item.optLong("time");
                r.data = new OrderData(item.optString("data"));
                bundle.items.add(r);
            }
            return bundle;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Keeps the orders on the server for the user, else for the device. False when they were not
     * taken.
     */
    public boolean submitOrders(String productId, String userName, String userId, String deviceId, List<CloudOrder> orders) {
        try {
            JSONArray list = new JSONArray();
            for (CloudOrder o : orders) {
                list.put(new JSONObject().put("name", o.name).put("content", o.content.getContent()));
            }
            JSONObject body = new JSONObject().put("product_id", productId)
                    .put("owner", ownerOf(userName, userId, deviceId)).put("orders", list);
            Request request = new Request.Builder().url(HOST + "/cloudorder/orders")
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
            return call(request) != null;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /**
     * The same orders as recovery items (product = the order's kind, paycode = its item id). Null
     * when none are kept (error code -4) or the server can't be reached (-1).
     */
    public RecoverResult requestRecover(String userName, String userId, String deviceId, String productId, String sessionId) {
        CloudOrderBundle bundle = fetchOrders(userName, userId, deviceId, productId, sessionId);
        errorCode = bundle == null ? -1 : bundle.items.isEmpty() ? -4 : 0;
        if (errorCode != 0) {
            return null;
        }
        RecoverResult result = new RecoverResult();
        for (CloudOrderResult r : bundle.items) {
            result.items.add(new OrderItem(r.type, r.name, r.orderId, new Detail(1, r.data.getJson())));
        }
        return result;
    }

    /**
     * The orders of an app type kept for the user, else for the device, as cloud orders (their
     * module read from their content); the callback gets them on the main thread, null when the
     * server can't be reached.
     */
    public void queryOrders(final String userId, final String userName, final String deviceId, final String appType,
                            String channel, final Callback<OrderList> callback) {
        new Thread(() -> {
            CloudOrderBundle bundle = fetchOrders(userName, userId, deviceId, appType, null);
            final OrderList list = bundle == null ? null : new OrderList();
            for (int i = 0; bundle != null && i < bundle.items.size(); i++) {
                CloudOrderResult r = bundle.items.get(i);
                CloudOrder order = new CloudOrder(userId, deviceId, appType, r.name,
                        new MMCPayController.ServiceContent(10, r.data.getJson()));
                order.orderId = r.orderId;
                order.createTime = r.time;
                list.orders.add(order);
            }
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(list));
        }).start();
    }

    public interface Callback<T> {
        void onResult(T data);
    }

    public static class OrderList {
        final List<CloudOrder> orders = new ArrayList<>();

        public List<CloudOrder> getOrders() {
            return orders;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    private static String ownerOf(String userName, String userId, String deviceId) {
        if (!TextUtils.isEmpty(userName)) {
            return "user:" + userName;
        }
        return TextUtils.isEmpty(userId) ? "device:" + deviceId : "user:" + userId;
    }

    private JSONObject call(Request request) throws IOException, JSONException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new JSONObject(response.body().string());
        }
    }

    public static class CloudOrder {
        public final String userId;
        public final String deviceId;
        public final String productId;
        public final String name;
        public final MMCPayController.ServiceContent content;

        String orderId;
        long createTime;

        public CloudOrder(String userId, String deviceId, String productId, String name, MMCPayController.ServiceContent content) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.productId = productId;
            this.name = name;
            this.content = content;
        }

        public String getOrderId() {
            return orderId;
        }

        /** When the server took the order (ms). */
        public long getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return null;
        }

        /** The product (service key) bought. */
        public String getProductKey() {
            return name;
        }

        /** The module named in the content ({"module":...}), or null. */
        public String getModule() {
            try {
                return new JSONObject(content.getContent()).optString("module", null);
            } catch (JSONException e) {
                return null;
            }
        }

        public OrderContent getContent() {
            return new OrderContent(content.getContent());
        }
    }

    /** The content of a cloud order (JSON). */
    public static class OrderContent {
        private final String data;

        OrderContent(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }

    public static class CloudOrderBundle {
        String mark;
        final List<CloudOrderResult> items = new ArrayList<>();

        public String getMark() {
            return mark;
        }

        public List<CloudOrderResult> getItems() {
            return items;
        }
    }

    public static class CloudOrderResult {
        String type;
        String orderId;
        String name;
        long time;
        OrderData data;

        public String getType() {
            return type;
        }

        public String getOrderId() {
            return orderId;
        }

        public OrderData getData() {
            return data;
        }
    }

    public static class OrderData {
        private final String json;

        OrderData(String json) {
            this.json = json;
        }

        public String getJson() {
            return json;
        }
    }

    public static class RecoverResult {
        final List<OrderItem> items = new ArrayList<>();

        public List<OrderItem> getItems() {
            return items;
        }
    }

    public static class OrderItem {
        private final String product;
        private final String paycode;
        private final String orderSn;
        private final Detail detail;

        OrderItem(String product, String paycode, String orderSn, Detail detail) {
            this.product = product;
            this.paycode = paycode;
            this.orderSn = orderSn;
            this.detail = detail;
        }

        public String getProduct() {
            return product;
        }

        public String getPaycode() {
            return paycode;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public Detail getDetail() {
            return detail;
        }
    }

    public static class Detail {
        private final int status;
        private final String content;

        Detail(int status, String content) {
            this.status = status;
            this.content = content;
        }

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }
}
