package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the log collector (DataTracker through LogBuffer): POST / on logcollector.example
 * (and dev.logcollector.example) with newline-separated JSON records. Each record must be an object
 * with app_id and log_type; the batch is stored whole or refused (400) whole.
 */
public class LogEndpoints {

    static final List<JSONObject> records = new CopyOnWriteArrayList<>();

    /** The records the collector has taken, oldest first. */
    public static List<JSONObject> records() {
        return records;
    }

    static void register(StandInServer server) {
        StandInServer.Handler collect = request -> {
            if (!"POST".equals(request.method)) {
                return StandInServer.Reply.status(405, "POST records");
            }
            List<JSONObject> batch = new java.util.ArrayList<>();
            for (String line : request.text().split("\n")) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JSONObject record;
                try {
                    record = new JSONObject(line);
                } catch (JSONException e) {
                    return StandInServer.Reply.status(400, "not a JSON record: " + line);
                }
                if (!record.has("app_id") || !record.has("log_type")) {
                    return StandInServer.Reply.status(400, "record without app_id or log_type");
                }
                batch.add(record);
            }
            records.addAll(batch);
            return StandInServer.Reply.json(new JSONObject().put("status", "ok").put("count", batch.size()));
        };
        server.on("logcollector.example/", collect);
        server.on("dev.logcollector.example/", collect);
    }
}
