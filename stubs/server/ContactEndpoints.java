package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import server.StandInServer.Reply;

/**
 * Stands in for the contacts server the app's elrevan.api.ElrevanApi talks to: it keeps the contacts
 * it is sent, each under a contact_digest it computes from the birth data, with their services, for
 * their owner (the user_id they carry, else their device_id) and answers an owner its own contacts.
 * /v1/orders answers an owner's orders: its contacts' services ("elrevan") and the orders the cloud
 * order service keeps for it (TalismanEndpoints; talisman ones "dadefuyun").
 */
public class ContactEndpoints {

    /** owner|contact_digest → the contact as last stored, services included. */
    static final Map<String, JsonObject> contacts = new LinkedHashMap<>();
    /** order_sn → seconds when the order's service was first stored. */
    static final Map<String, Long> orderTimes = new LinkedHashMap<>();
    /** user_id → device_id, from syncUserId. */
    static final Map<String, String> userDevices = new LinkedHashMap<>();

    static void register(StandInServer server) {
        server.on("/v1/contact", request -> Reply.json(store(JsonParser.parseString(request.text()).getAsJsonObject())));
        server.on("/v1/contacts", request -> {
            JsonObject answer = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject contact : contactsOf(owner(request.param("user_id"), request.param("device_id")))) {
                list.add(contact);
            }
            answer.add("contacts", list);
            return Reply.json(answer);
        });
        server.on("/v1/contact/delete", request -> {
            JsonObject answer = new JsonObject();
            synchronized (contacts) {
                String key = owner(request.param("user_id"), request.param("device_id")) + "|" + request.param("contact_digest");
                answer.addProperty("deleted", contacts.remove(key) == null ? 0 : 1);
            }
            return Reply.json(answer);
        });
        server.on("/v1/contacts/old", request -> {
            JsonArray list = JsonParser.parseString(request.text()).getAsJsonObject().getAsJsonArray("contacts");
            for (JsonElement contact : list) {
                store(contact.getAsJsonObject());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("contacts", list.size());
            return Reply.json(answer);
        });
        server.on("/v1/timestamp", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return Reply.json(answer);
        });
        server.on("/v1/order/*", request -> {
            String orderId = request.path.substring("/v1/order/".length());
            JsonObject service = findService(orderId);
            if (service == null) {
                return Reply.status(404, "no order " + orderId);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("order_id", orderId);
            answer.addProperty("created_at", orderTimes.get(orderId));
            answer.addProperty("status", 1);
            answer.addProperty("pay_basis", service.get("service").getAsString());
            answer.addProperty("app_id", "111116");
            return Reply.json(answer);
        });
        server.on("/v1/user/sync", request -> {
            synchronized (userDevices) {
                userDevices.put(request.param("user_id"), request.param("device_id"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "200");
            return Reply.json(answer);
        });
        server.on("/v1/orders/sync", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", request.param("devicesn") == null ? "0" : "1");
            return Reply.json(answer);
        });
        server.on("/v1/account/bind", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", request.param("appkey") == null ? "fail" : "ok");
            return Reply.json(answer);
        });
        server.on("/v1/orders", request -> {
            int page = Integer.parseInt(request.param("page"));
            String owner = owner(request.param("userId"), request.param("devicesn"));
            List<JsonObject> orders = new ArrayList<>();
            Set<String> orderSns = new HashSet<>();
            for (JsonObject contact : contactsOf(owner)) {
                for (JsonElement element : contact.getAsJsonArray("services")) {
                    JsonObject service = element.getAsJsonObject();
                    JsonObject order = new JsonObject();
                    order.addProperty("importtype", "elrevan");
                    order.addProperty("ordersn", service.get("order_sn").getAsString());
                    order.addProperty("productcontent", service.get("service").getAsString());
                    order.addProperty("ordertime", orderTimes.get(service.get("order_sn").getAsString()));
                    orders.add(order);
                    orderSns.add(service.get("order_sn").getAsString());
                }
            }
            // the cloud orders kept for the owner, less those already stored as a contact's service
            synchronized (TalismanEndpoints.class) {
                for (JSONObject kept : TalismanEndpoints.orders.getOrDefault(request.param("productid") + "|" + owner,
                        new ArrayList<>())) {
                    if (orderSns.contains(kept.getString("order_id"))) {
                        continue;
                    }
                    JsonObject order = new JsonObject();
                    order.addProperty("importtype", kept.getString("name").startsWith("ddfy_") ? "dadefuyun" : "elrevan");
                    order.addProperty("ordersn", kept.getString("order_id"));
                    order.addProperty("productcontent", kept.getString("name"));
                    order.addProperty("ordertime", kept.getLong("time") / 1000);
                    orders.add(order);
                }
            }
            JsonArray lists = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(orders.size(), page * 10); i++) {
                lists.add(orders.get(i));
            }
            JsonObject content = new JsonObject();
            content.addProperty("current_page", page);
            content.addProperty("total_page", (orders.size() + 9) / 10);
            content.add("lists", lists);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 1);
            answer.add("content", content);
            return Reply.json(answer);
        });
    }

    /**
     * Stores a contact under its owner and the digest of its birth data; services of a contact
     * already stored are kept and the new ones added.
     */
    static JsonObject store(JsonObject contact) throws Exception {
        String digest = md5(text(contact, "name") + "|" + text(contact, "gender") + "|" + text(contact, "birthday") + "|"
                + text(contact, "calendar_type") + "|" + text(contact, "default_hour") + "|" + text(contact, "time_zone_diff"));
        contact.addProperty("contact_digest", digest);
        JsonArray services = contact.has("services") ? contact.getAsJsonArray("services") : new JsonArray();
        String key = owner(text(contact, "user_id"), text(contact, "device_id")) + "|" + digest;
        synchronized (contacts) {
            JsonObject stored = contacts.get(key);
            if (stored != null) {
                for (JsonElement old : stored.getAsJsonArray("services")) {
                    if (!services.contains(old)) {
                        services.add(old);
                    }
                }
            }
            for (JsonElement service : services) {
                JsonElement orderSn = service.getAsJsonObject().get("order_sn");
                if (orderSn != null && !orderTimes.containsKey(orderSn.getAsString())) {
                    orderTimes.put(orderSn.getAsString(), System.currentTimeMillis() / 1000);
                }
            }
            contact.add("services", services);
            contacts.put(key, contact);
        }
        return contact;
    }

    /** The owner a request or a contact names: its user when it has one, else its device. */
    static String owner(String userId, String deviceId) {
        return userId == null || userId.isEmpty() ? "device:" + deviceId : "user:" + userId;
    }

    static List<JsonObject> contactsOf(String owner) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (contacts) {
            for (JsonObject contact : contacts.values()) {
                if (owner.equals(owner(text(contact, "user_id"), text(contact, "device_id")))) {
                    list.add(contact);
                }
            }
        }
        return list;
    }

    static JsonObject findService(String orderSn) {
        synchronized (contacts) {
            for (JsonObject contact : contacts.values()) {
                for (JsonElement service : contact.getAsJsonArray("services")) {
                    JsonElement sn = service.getAsJsonObject().get("order_sn");
                    if (sn != null && sn.getAsString().equals(orderSn)) {
                        return service.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
