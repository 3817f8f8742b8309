package server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the online-parameter server (OnlineParamManager): GET /v2/app/parameter?appid=
 * answers the flat object of string values stored for that app; POST to the same path with appid
 * and key=value pairs sets values (what the maker's console does).
 */
class OnlineParamEndpoints {

    static final Map<String, JSONObject> params = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.on("/v2/app/parameter", request -> {
            String appId = request.param("appid");
            if (appId == null || appId.isEmpty()) {
                return StandInServer.Reply.status(400, "appid is required");
            }
            JSONObject stored = params.computeIfAbsent(appId, k -> new JSONObject());
            synchronized (stored) {
                if ("POST".equals(request.method)) {
                    for (Map.Entry<String, String> e : request.params.entrySet()) {
                        if (!e.getKey().equals("appid")) {
                            stored.put(e.getKey(), e.getValue());
                        }
                    }
                }
                return StandInServer.Reply.json(stored);
            }
        });
    }
}
