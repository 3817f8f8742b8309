package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for every server the app talks to (online parameters, log collector, contacts, orders,
 * accounts, ...): one local HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 and a free port.
 * {@link #start()} starts it once and sets the system property {@link #SETTING} to its base URL;
 * the HTTP stand-ins (OkGo, the HTTP callback library, {@link Redirect}) send the code's hosts there,
 * keeping the code's URLs as they are, and pass the original host in the header {@link #HOST_HEADER}.
 *
 * How an area adds its endpoints:
 * 1. write stubs/server/&lt;Area&gt;Endpoints.java in package server with
 *    {@code static void register(StandInServer server)} that calls
 *    {@code server.on("/path", request -> ...)} for each endpoint. A pattern is a path
 *    ("/v2/app/parameter"), a host and a path ("logcollector.example/") or ends in "*" to match a
 *    prefix ("/zxcs/v1/order/*"). Exact matches win over prefixes; host matches over bare paths.
 * 2. add one line "&lt;Area&gt;Endpoints.register(this);" in {@link #registerAll()}.
 * Each handler computes its answer from the {@link Request} and the state its area keeps (static
 * fields of its own Endpoints class); it returns a {@link Reply} (Reply.json(...), Reply.text(...),
 * Reply.status(...)). A handler that throws answers 500.
 */
public class StandInServer {

    /** System property holding the base URL (http://127.0.0.1:port) the HTTP stand-ins send to. */
    public static final String SETTING = "standin.server";
    /** Header carrying the host the code asked for. */
    public static final String HOST_HEADER = "X-Standin-Host";

    private static StandInServer instance;

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer http;
    private String baseUrl;

    private void registerAll() {
        OnlineParamEndpoints.register(this);
        LaunchEndpoints.register(this);
        PushEndpoints.register(this);
        LogEndpoints.register(this);
        AccountEndpoints.register(this);
        ContactEndpoints.register(this);
        TalismanEndpoints.register(this);
        PayEndpoints.register(this);
        QaOrderEndpoints.register(this);
    }

    /**
     * Starts the server (once) and returns its base URL; sets {@link #SETTING} to it.
     */
    public static synchronized String start() {
        if (instance == null) {
            StandInServer server = new StandInServer();
            try {
                server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't bind", e);
            }
            server.http.createContext("/", server::dispatch);
            server.http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            server.registerAll();
            server.http.start();
            server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort();
            instance = server;
        }
        System.setProperty(SETTING, instance.baseUrl);
        return instance.baseUrl;
    }

    public void on(String pattern, Handler handler) {
        handlers.put(pattern, handler);
    }

    private Handler find(String host, String path) {
        Handler h = host == null ? null : handlers.get(host + path);
        if (h == null) {
            h = handlers.get(path);
        }
        if (h != null) {
            return h;
        }
        String best = null;
        for (String pattern : handlers.keySet()) {
            if (!pattern.endsWith("*")) {
                continue;
            }
            String prefix = pattern.substring(0, pattern.length() - 1);
            boolean hostMatch = host != null && (host + path).startsWith(prefix);
            if ((hostMatch || path.startsWith(prefix)) && (best == null || prefix.length() > best.length() - 1)) {
                best = pattern;
            }
        }
        return best == null ? null : handlers.get(best);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request.host, request.path);
            reply = handler == null ? Reply.status(404, "no stand-in endpoint for " + request.host + request.path)
                    : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request: method, the code's host, path, query and form parameters, headers and body. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            host = exchange.getRequestHeaders().getFirst(HOST_HEADER);
            path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                body = bytes.toByteArray();
            }
            parse(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(text());
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static class Reply {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        /** 200 with a JSON text (an org.json or Gson-made object's toString()). */
        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int code, String message) {
            return new Reply(code, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
