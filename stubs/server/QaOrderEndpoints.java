package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the Q&A ("lanvavik") order server (app.api.order.OrderApi):
 * - the Q&A web page asks a question for a device and gets an order: {@link #ask} keeps it with its
 *   people and its answer tabs (the page is not part of the app, so a test plays it);
 * - DELETE /bzjy/order {order_sn} (the app's "create" when a pay starts) answers whether the order is
 *   known; PUT /bzjy/order/unlock {order_sn} marks it paid (is_paid in the V3 list);
 * - POST /bzjy/v3/orders {current, device_sn} answers the device's orders, newest first, a page of
 *   {@link #PER_PAGE}; POST /bzjy/order/index {current, device_sn} the same in the V3 form;
 * - GET /zxcs/v1/order/&lt;id&gt; {device_id} deletes the device's order; POST /zxcs/v1/result/&lt;id&gt;
 *   answers an order's people and answer tabs.
 */
public class QaOrderEndpoints {

    static final int PER_PAGE = 10;
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    static int orderCount;

    static void register(StandInServer server) {
        server.on("/bzjy/order", QaOrderEndpoints::create);
        server.on("/bzjy/order/unlock", QaOrderEndpoints::unlock);
        server.on("/bzjy/v3/orders", QaOrderEndpoints::list);
        server.on("/bzjy/order/index", QaOrderEndpoints::listV3);
        server.on("/zxcs/v1/order/*", QaOrderEndpoints::delete);
        server.on("/zxcs/v1/result/*", QaOrderEndpoints::result);
    }

    /**
     * What the Q&A page leaves on the server when a question is asked on a device: a new order with
     * the asked people ({name, gender "1"/"0", birthday}) and the answer tabs ({tab_name, data:[{title, score,
     * description:[...]}]}). Returns the order id.
     */
    public static synchronized String ask(String device, String title, JSONArray people, JSONArray answer) throws Exception {
        String id = "QA" + (++orderCount);
        orders.put(id, new JSONObject().put("order_id", id).put("ask_id", String.valueOf(orderCount))
                .put("device_sn", device).put("ask_title", title).put("info", people).put("answer", answer)
                .put("created", System.currentTimeMillis()).put("paid", false));
        return id;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static synchronized StandInServer.Reply create(StandInServer.Request request) throws Exception {
        if (!"DELETE".equals(request.method)) {
            return StandInServer.Reply.status(405, request.method);
        }
        if (!orders.containsKey(request.param("order_sn"))) {
            return StandInServer.Reply.json(new JSONObject().put("code", 404).put("msg", "no such order"));
        }
        return StandInServer.Reply.json(new JSONObject().put("code", 200));
    }

    static synchronized StandInServer.Reply unlock(StandInServer.Request request) throws Exception {
        JSONObject order = orders.get(request.param("order_sn"));
        if (order == null) {
            return StandInServer.Reply.json(new JSONObject().put("code", 404).put("msg", "no such order"));
        }
        order.put("paid", true);
        return StandInServer.Reply.json(new JSONObject().put("code", 200));
    }

    private static List<JSONObject> ordersOf(String device) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (device != null && device.equals(order.optString("device_sn", null))) {
                mine.add(0, order);
            }
        }
        return mine;
    }

    private static List<JSONObject> page(List<JSONObject> all, String current) {
        int page = Math.max(1, Integer.parseInt(current == null ? "1" : current));
        int from = Math.min(all.size(), (page - 1) * PER_PAGE);
        return all.subList(from, Math.min(all.size(), from + PER_PAGE));
    }

    private static String time(JSONObject order) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(order.getLong("created")));
    }

    static synchronized StandInServer.Reply list(StandInServer.Request request) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject order : page(ordersOf(request.param("device_sn")), request.param("current"))) {
            list.put(new JSONObject().put("order_id", order.getString("order_id")).put("ask_id", order.getString("ask_id"))
                    .put("ask_title", order.getString("ask_title")).put("create_time", time(order))
                    .put("result_url", "").put("version", "3").put("info", order.getJSONArray("info")));
        }
        return StandInServer.Reply.json(new JSONObject().put("pager", new JSONObject().put("per_page", PER_PAGE))
                .put("list", list));
    }

    static synchronized StandInServer.Reply listV3(StandInServer.Request request) throws Exception {
        List<JSONObject> mine = ordersOf(request.param("device_sn"));
        JSONArray list = new JSONArray();
        for (JSONObject order : page(mine, request.param("current"))) {
            JSONArray info = new JSONArray();
            JSONArray people = order.getJSONArray("info");
            for (int i = 0; i < people.length(); i++) {
                JSONObject p = people.getJSONObject(i);
                info.put(new JSONObject().put("username", p.optString("name")).put("gender", p.optString("gender"))
                        .put("birthday", p.optString("birthday")));
            }
            list.put(new JSONObject().put("order_id", order.getString("order_id")).put("is_paid", order.getBoolean("paid"))
                    .put("forecast_name", order.getString("ask_title")).put("create_time", time(order))
                    .put("result_url", "").put("info", info));
        }
        int pages = (mine.size() + PER_PAGE - 1) / PER_PAGE;
        return StandInServer.Reply.json(new JSONObject().put("page", new JSONObject().put("total_page", pages))
                .put("list", list));
    }

    static synchronized StandInServer.Reply delete(StandInServer.Request request) throws Exception {
        JSONObject order = orders.get(last(request.path));
        if (order == null || !order.optString("device_sn").equals(request.param("device_id"))) {
            return StandInServer.Reply.json(new JSONObject().put("code", 404).put("msg", "no such order"));
        }
        orders.remove(order.getString("order_id"));
        return StandInServer.Reply.json(new JSONObject().put("code", 200));
    }

    static synchronized StandInServer.Reply result(StandInServer.Request request) throws Exception {
        JSONObject order = orders.get(last(request.path));
        if (order == null) {
            return StandInServer.Reply.json(new JSONObject().put("code", 404).put("msg", "no such order"));
        }
        JSONArray people = new JSONArray();
        JSONArray info = order.getJSONArray("info");
        for (int i = 0; i < info.length(); i++) {
            JSONObject p = info.getJSONObject(i);
            people.put(new JSONObject().put("name", p.optString("name"))
                    .put("gender", "1".equals(p.optString("gender")) ? "男" : "女").put("solar", p.optString("birthday")));
        }
        JSONObject data = new JSONObject().put("ask_title", order.getString("ask_title"))
                .put("testing_people", people).put("testing_result", order.getJSONArray("answer"));
        return StandInServer.Reply.json(new JSONObject().put("code", 200).put("data", data));
    }
}
