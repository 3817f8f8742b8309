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
 * order (an order the Q&A server made, QaOrderEndpoints.ask, is taken in when first named: one
 * product named from its question at {@link #PRICE}, unpaid), GET /v3/orders?app_id&user_id&status
 * the orders of an app (and user) in those states;
 * GET /v3/products/{id} a product as the orders named it; POST /v3/orders/bind gives a user the
 * orders made while signed out; POST /v3/pay_points prices the products of pay params before an
 * order exists; GET /v3/channels lists the pay channels; POST /v3/orders/{id}/payments answers a
 * channel's pay string (the order stays unpaid: no channel app is here to pay it); POST
 * /v3/orders/{id}/coupon and GET /v3/coupons know only the coupons issued (none are); GET
 * /v3/introducer answers no introducer picture; POST /order_app/orders/upload keeps orders of other
 * sources (form param orders, a JSON array) it does not hold yet, unpaid whatever state they claim
 * (only a verified purchase pays an order), and answers jobs "1".
 * The stand-in's catalogue prices every product at {@link #PRICE} CNY.
 */
class PayEndpoints {

    static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    static final Map<String, JSONObject> coupons = new ConcurrentHashMap<>();
    static final float PRICE = 68f;
    private static final String[][] CHANNELS = {{"1", "alipay_app", "支付宝"}, {"2", "wechat_app", "微信支付"},
            {"3", "wechat_h5", "微信H5支付"}, {"4", "alipay_wap", "支付宝网页支付"}};
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() / 1000L);

    static void register(StandInServer server) {
        server.on("/v3/orders", request -> "POST".equals(request.method) ? create(new JSONObject(request.text())) : list(request));
        server.on("/v3/orders/bind", request -> bind(new JSONObject(request.text()).optString("user_id")));
        server.on("/v3/orders/*", request -> {
            String[] parts = request.path.substring("/v3/orders/".length()).split("/");
            JSONObject order = orders.containsKey(parts[0]) ? orders.get(parts[0]) : qaOrder(parts[0]);
            if (order == null) {
                return StandInServer.Reply.status(404, "no order " + parts[0]);
            }
            if (parts.length > 1 && "verify".equals(parts[1])) {
                return verify(order, new JSONObject(request.text()));
            }
            if (parts.length > 1 && "payments".equals(parts[1])) {
                String channel = new JSONObject(request.text()).optString("channel_id");
                return StandInServer.Reply.json(new JSONObject().put("pay_info",
                        "order_id=" + parts[0] + "&channel_id=" + channel + "&amount=" + order.optDouble("amount")));
            }
            if (parts.length > 1 && "coupon".equals(parts[1])) {
                JSONObject coupon = coupons.get(new JSONObject(request.text()).optString("code"));
                return StandInServer.Reply.json(coupon == null ? new JSONObject().put("code", 404).put("msg", "no such coupon")
                        : new JSONObject().put("code", 200));
            }
            return StandInServer.Reply.json(order);
        });
        server.on("/v3/pay_points", request -> payPoint(new JSONObject(request.text())));
        server.on("/v3/channels", request -> {
            JSONArray list = new JSONArray();
            for (String[] c : CHANNELS) {
                list.put(new JSONObject().put("id", c[0]).put("mark", c[1]).put("name", c[2]));
            }
            return StandInServer.Reply.json(new JSONObject().put("list", list));
        });
        server.on("/v3/coupons", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject coupon : coupons.values()) {
                if (coupon.optString("user_id").equals(request.param("user_id"))) list.put(coupon);
            }
            return StandInServer.Reply.json(new JSONObject().put("list", list));
        });
        server.on("/v3/introducer", request -> StandInServer.Reply.json(new JSONObject()));
        server.on("/order_app/orders/upload", request -> upload(new JSONArray(request.param("orders"))));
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
                .put("amount", PRICE * products.length())
                .put("original_amount", PRICE * products.length())
                .put("currency", "CNY")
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

    /** The Q&A server's order of that id as an unpaid V3 order of its question, kept from then on; null when unknown. */
    private static JSONObject qaOrder(String orderId) throws Exception {
        JSONObject question;
        synchronized (QaOrderEndpoints.class) {
            question = QaOrderEndpoints.orders.get(orderId);
        }
        if (question == null) {
            return null;
        }
        JSONArray products = new JSONArray().put(new JSONObject().put("id", question.getString("ask_id"))
                .put("name", question.getString("ask_title")).put("pivot", new JSONObject().put("params", "{}")));
        orders.putIfAbsent(orderId, new JSONObject()
                .put("order_id", orderId)
                .put("app_id", "")
                .put("user_id", "")
                .put("subject", question.getString("ask_title"))
                .put("pay_module", new JSONObject().put("title", "lanvavik"))
                .put("amount", PRICE)
                .put("original_amount", PRICE)
                .put("currency", "CNY")
                .put("is_pay", false)
                .put("status", "unpaid")
                .put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(question.getLong("created"))))
                .put("products", new JSONObject().put("list", products)));
        return orders.get(orderId);
    }

    private static StandInServer.Reply payPoint(JSONObject params) throws Exception {
        JSONArray wanted = params.optJSONArray("products");
        if (wanted == null || wanted.length() == 0) {
            return StandInServer.Reply.status(400, "a pay point needs products");
        }
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < wanted.length(); i++) {
            ids.append(i == 0 ? "" : ",").append(wanted.getJSONObject(i).getString("id"));
        }
        return StandInServer.Reply.json(new JSONObject().put("id", ids.toString())
                .put("name", params.optString("module") + "_" + params.optString("entity_name"))
                .put("amount", PRICE * wanted.length()).put("origin_amount", PRICE * wanted.length()).put("currency", "CNY"));
    }

    private static StandInServer.Reply upload(JSONArray sent) throws Exception {
        for (int i = 0; i < sent.length(); i++) {
            JSONObject o = sent.getJSONObject(i);
            String orderId = o.getString("order_id");
            JSONArray products = new JSONArray();
            JSONArray wanted = o.optJSONArray("products");
            for (int j = 0; wanted != null && j < wanted.length(); j++) {
                JSONObject p = wanted.getJSONObject(j);
                products.put(new JSONObject().put("id", p.getString("id")).put("name", p.getString("id"))
                        .put("pivot", new JSONObject().put("params", p.optString("parameters", "{}"))));
            }
            orders.putIfAbsent(orderId, new JSONObject().put("order_id", orderId)
                    .put("user_id", o.optString("user_id", "")).put("subject", o.optString("module") + "_" + o.optString("entity_name"))
                    .put("pay_module", new JSONObject().put("title", o.optString("module")))
                    .put("amount", o.optDouble("amount")).put("original_amount", o.optDouble("amount"))
                    .put("currency", o.optString("currency")).put("is_pay", false).put("status", "unpaid")
                    .put("created_at", o.optString("created_at")).put("products", new JSONObject().put("list", products))
                    .put("record_attributes", o.optJSONObject("entity_attributes")));
        }
        return StandInServer.Reply.json(new JSONObject().put("jobs", "1"));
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
