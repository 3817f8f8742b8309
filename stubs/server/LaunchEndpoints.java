package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The launch-image server (app.launch.LaunchLoader): entries an operator posted, listed by guide type
 * (1 launch page, 2 guide dialog).
 * GET  /v1/launch?guide_type=N  -> [{id,title,show_time,begin_time,end_time,action,actioncontent,img,
 *                                   guide_type,hour_begin_time,hour_end_time}, ...]
 * POST /v1/launch  (JSON body of one entry without id) -> the entry with the id given to it
 * POST /launch/image/<name> stores the body as that image; GET answers it (404 if never stored)
 */
class LaunchEndpoints {

    private static final List<JSONObject> entries = new ArrayList<>();
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.on("/v1/launch", request -> {
            synchronized (entries) {
                if ("POST".equals(request.method)) {
                    JSONObject entry = new JSONObject(request.text());
                    entry.put("id", entries.size() + 1);
                    entries.add(entry);
                    return StandInServer.Reply.json(entry);
                }
                String type = request.param("guide_type");
                JSONArray list = new JSONArray();
                for (JSONObject entry : entries) {
                    if (String.valueOf(entry.optInt("guide_type")).equals(type)) {
                        list.put(entry);
                    }
                }
                return StandInServer.Reply.json(list);
            }
        });
        server.on("/launch/image/*", request -> {
            if ("POST".equals(request.method)) {
                images.put(request.path, request.body);
                return StandInServer.Reply.text("ok");
            }
            byte[] image = images.get(request.path);
            return image == null ? StandInServer.Reply.status(404, "no image " + request.path)
                    : new StandInServer.Reply(200, "image/png", image);
        });
    }
}
