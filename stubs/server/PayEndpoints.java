package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the V3 pay server (pay.checkout.data.PayApi): POST /v3/orders makes an unpaid
 * order from the pay params; POST /v3/orders/{id}/verify marks it paid only when the store's
 * purchase names that order (developerPayload) and is purchased; GET /v3/orders/{id} answers one
 * order, GET /v3/orders?app_id&user_id&status the orders of an app (and user) in those states;
 * GET /v3/products/{id} a product as the orders named it; POST /v3/orders/bind gives a user the
 * orders made while signed out.
 */
class PayEndpoints {

    static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() / 1000L);

    static void register(StandInServer server) {
        server.on("/v3/orders", request -> "POST".equals(request.method) ? create(new JSONObject(request.text())) : list(request));
        server.on("/v3/orders/bind", request -> bind(new JSONObject(request.text()).optString("user_id")));
        server.on("/v3/orders/*", request -> {
            String[] parts = request.path.substring("/v3/orders/".length()).split("/");
            JSONObject order = orders.get(parts[0]);
            if (order == null) {
                return StandInServer.Reply.status(404, "no order " + parts[0]);
            }
            if (parts.length > 1 && "verify".equals(parts[1])) {
                return verify(order, new JSONObject(request.text()));
            }
            return StandInServer.Reply.json(order);
        });
        server.on("/v3/products/*", request -> {
            String id = request.path.substring("/v3/products/".length());
            JSONObject product = null;
            for (JSONObject order : orders.values()) {
                JSONArray products = order.getJSONObject("products").getJSONArray("list");
                for (int i = 0; i < products.length(); i++) {
                    if (id.equals(products.getJSONObject(i).getString("id"))) {
                        product = products.getJSONObject(i);
                    }
                }
            }
            return product == null ? StandInServer.Reply.status(404, "no product " + id) : StandInServer.Reply.json(product);
        });
    }

    private static StandInServer.Reply create(JSONObject params) throws Exception {
        String existing = params.optString("order_id", null);
        if (existing != null && orders.containsKey(existing)) {
            return StandInServer.Reply.json(orders.get(existing));
        }
        JSONArray wanted = params.optJSONArray("products");
        if (wanted == null || wanted.length() == 0) {
            return StandInServer.Reply.status(400, "an order needs products");
        }
        String orderId = "ZW" + nextId.incrementAndGet();
        JSONArray products = new JSONArray();
        for (int i = 0; i < wanted.length(); i++) {
            JSONObject p = wanted.getJSONObject(i);
            products.put(new JSONObject().put("id", p.getString("id")).put("name", p.getString("id"))
                    .put("pivot", new JSONObject().put("params", p.optString("parameters", "{}"))));
        }
        JSONObject order = new JSONObject()
                .put("order_id", orderId)
                .put("app_id", params.optString("app_id"))
                .put("user_id", params.optString("user_id", ""))
                .put("subject", params.optString("module") + "_" + params.optString("entity_name"))
                .put("pay_module", new JSONObject().put("title", params.optString("module")))
                .put("is_pay", false)
                .put("status", "unpaid")
                .put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .put("products", new JSONObject().put("list", products));
        JSONObject record = params.optJSONObject("record");
        if (record != null) {
            order.put("record_attributes", record);
        }
        orders.put(orderId, order);
        return StandInServer.Reply.json(order);
    }

    private static StandInServer.Reply verify(JSONObject order, JSONObject body) throws Exception {
        JSONObject purchase = new JSONObject(body.getString("purchase"));
        synchronized (order) {
            if (order.getString("order_id").equals(purchase.optString("developerPayload"))
                    && purchase.optInt("purchaseState", 1) == 0) {
                order.put("is_pay", true).put("status", "paid").put("channel", "google_play")
                        .put("gm_order_id", purchase.optString("orderId"));
            }
            return StandInServer.Reply.json(order);
        }
    }

    private static StandInServer.Reply list(StandInServer.Request request) throws Exception {
        String appId = request.param("app_id");
        String userId = request.param("user_id");
        String status = request.param("status");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if ((appId == null || appId.isEmpty() || appId.equals(order.optString("app_id")))
                    && (userId == null || userId.equals(order.optString("user_id")))
                    && (status == null || status.equals(order.optString("status")))) {
                found.add(order);
            }
        }
        found.sort((a, b) -> b.optString("order_id").compareTo(a.optString("order_id")));
        return StandInServer.Reply.json(new JSONObject().put("list", new JSONArray(found)));
    }

    private static StandInServer.Reply bind(String userId) throws Exception {
        boolean bound = false;
        for (JSONObject order : orders.values()) {
            synchronized (order) {
                if (!userId.isEmpty() && order.optString("user_id").isEmpty()) {
                    order.put("user_id", userId);
                    bound = true;
                }
            }
        }
        return StandInServer.Reply.json(bound);
    }
}
