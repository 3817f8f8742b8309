package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the talisman servers:
 * - the label server (app.order.UserApi): POST /api/v3/user/amulets {user_id, content = JSON array}
 *   keeps each uploaded amulet's labels under the user, by pay_id, and raises the user's data
 *   version; GET /api/v2/getUserAmulet {user_id, data_version} answers the version and the kept
 *   labels; POST /api/v2/syncUserAmulet {user_id} answers whether the user has any.
 * - the cloud order service (app.pay.queue.CloudOrderSync): POST /cloudorder/orders
 *   {product_id, owner, orders:[{name, content}]} keeps the orders with an order id and the time;
 *   GET /cloudorder/orders {product_id, owner} answers them with a mark that changes with the list.
 */
class TalismanEndpoints {

    static final Map<String, Map<String, JSONObject>> labels = new LinkedHashMap<>();
    static final Map<String, Integer> labelVersions = new LinkedHashMap<>();
    static final Map<String, List<JSONObject>> orders = new LinkedHashMap<>();
    static int orderCount;

    private static final int QINGFU = 0xf00000, KAIGUANG = 0xf000000, JIACHI = 0xf0000000;

    static void register(StandInServer server) {
        server.on("/api/v2/getUserAmulet", TalismanEndpoints::getLabels);
        server.on("/api/v3/user/amulets", TalismanEndpoints::putLabels);
        server.on("/api/v2/syncUserAmulet", TalismanEndpoints::syncLabels);
        server.on("/cloudorder/orders", TalismanEndpoints::orders);
    }

    private static JSONObject answer(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    static synchronized StandInServer.Reply getLabels(StandInServer.Request request) throws Exception {
        String user = request.param("user_id");
        if (user == null || user.isEmpty()) {
            return StandInServer.Reply.json(answer(0, "请先登录"));
        }
        JSONArray amulets = new JSONArray();
        Map<String, JSONObject> kept = labels.get(user);
        if (kept != null) {
            for (JSONObject a : kept.values()) {
                amulets.put(a);
            }
        }
        JSONObject data = new JSONObject().put("data_version", String.valueOf(labelVersions.getOrDefault(user, 0)))
                .put("amulets", amulets);
        return StandInServer.Reply.json(answer(1, "ok").put("data", data));
    }

    static synchronized StandInServer.Reply putLabels(StandInServer.Request request) throws Exception {
        String user = request.param("user_id");
        if (user == null || user.isEmpty()) {
            return StandInServer.Reply.json(answer(0, "请先登录"));
        }
        JSONArray content = new JSONArray(request.param("content"));
        Map<String, JSONObject> kept = labels.computeIfAbsent(user, k -> new LinkedHashMap<>());
        for (int i = 0; i < content.length(); i++) {
            JSONObject a = content.getJSONObject(i);
            JSONObject label = new JSONObject().put("app_id", String.valueOf(request.param("mmc_appid")))
                    .put("amulet_id", a.getInt("amulet_id")).put("pay_id", a.getString("pay_id"));
            for (String key : new String[]{"name", "address", "birthday", "wish", "family_name",
                    "extend_name", "extend_address", "extend_birthday"}) {
                label.put(key, a.optString(key));
            }
            kept.put(a.getString("pay_id"), label);
        }
        labelVersions.put(user, labelVersions.getOrDefault(user, 0) + 1);
        return StandInServer.Reply.json(answer(1, "ok"));
    }

    static synchronized StandInServer.Reply syncLabels(StandInServer.Request request) throws Exception {
        boolean known = labels.containsKey(request.param("user_id"));
        return StandInServer.Reply.json(known ? answer(1, "ok") : answer(0, "没有该用户的符运信息"));
    }

    static synchronized StandInServer.Reply orders(StandInServer.Request request) throws Exception {
        if ("POST".equals(request.method)) {
            JSONObject body = new JSONObject(request.text());
            List<JSONObject> kept = orders.computeIfAbsent(body.getString("product_id") + "|" + body.getString("owner"),
                    k -> new ArrayList<>());
            JSONArray list = body.getJSONArray("orders");
            JSONArray ids = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                String id = "CO" + (++orderCount);
                kept.add(new JSONObject().put("order_id", id).put("name", o.getString("name"))
                        .put("content", o.getString("content")).put("time", System.currentTimeMillis()));
                ids.put(id);
            }
            return StandInServer.Reply.json(answer(1, "ok").put("order_ids", ids));
        }
        List<JSONObject> kept = orders.getOrDefault(request.param("product_id") + "|" + request.param("owner"),
                new ArrayList<>());
        JSONArray items = new JSONArray();
        StringBuilder mark = new StringBuilder();
        for (JSONObject o : kept) {
            // talisman items (ids ddfy_*) carry their talisman's history: first time of each level
            // among the orders of the same talisman id, how many jiachi orders it has, this order's time
            boolean talisman = o.getString("name").startsWith("ddfy_");
            JSONObject data = new JSONObject(o.getString("content"));
            if (talisman) {
                long firstQingFu = 0, firstKaiGuang = 0, firstJiachi = 0;
                int jiachiNumber = 0;
                for (JSONObject other : kept) {
                    JSONObject c = new JSONObject(other.getString("content"));
                    if (!c.optString("id").equals(data.optString("id"))) {
                        continue;
                    }
                    int fu = c.optInt("fu");
                    long time = other.getLong("time");
                    firstQingFu = (fu & QINGFU) == QINGFU && (firstQingFu == 0 || time < firstQingFu) ? time : firstQingFu;
                    firstKaiGuang = (fu & KAIGUANG) == KAIGUANG && (firstKaiGuang == 0 || time < firstKaiGuang) ? time : firstKaiGuang;
                    firstJiachi = (fu & JIACHI) == JIACHI && (firstJiachi == 0 || time < firstJiachi) ? time : firstJiachi;
                    jiachiNumber += (fu & JIACHI) == JIACHI ? 1 : 0;
                }
                data.put("firstQingFu", firstQingFu).put("firstKaiGuang", firstKaiGuang)
                        .put("firstJiachiTime", firstJiachi).put("jiachiNumber", jiachiNumber)
                        .put("lastTime", o.getLong("time"));
            }
            items.put(new JSONObject().put("type", talisman ? "dadefuyun" : "elrevan")
                    .put("order_id", o.getString("order_id")).put("name", o.getString("name")).put("data", data.toString())
                    .put("time", o.getLong("time")));
            mark.append(o.getString("order_id")).append(';');
        }
        return StandInServer.Reply.json(answer(1, "ok").put("mark", String.valueOf(mark.toString().hashCode()))
                .put("items", items));
    }
}
