package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push image host (lock-screen push cards, ScreenLockDownloadManager): POST /push/image/<name>
 * stores the body as that image (what the push console uploads); GET answers the stored bytes, or
 * 404 for an image never uploaded.
 */
class PushEndpoints {

    static final Map<String, byte[]> images = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.on("/push/image/*", request -> {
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
