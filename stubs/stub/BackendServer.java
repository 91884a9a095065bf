/*
 * Stand-in for the app's backend servers (the dyid, gamesdk, dyhelper and mobhelper APIs), which can't be had here.
 * It binds 127.0.0.1 on a free port, routes by path, and computes each answer from the request and a small in-memory
 * state kept by each module's routes. Tests and the start point the SDKs' host settings at url().
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    /** Computes the reply body (JSON) of one path from the request. */
    public interface Route {
        String answer(Request request);
    }

    /** One received request: its path, its query and form (or JSON body) parameters and its headers. */
    public static class Request {
        public final String path;
        public final String body;
        public final Map<String, String> params = new ConcurrentHashMap<>();
        public final Map<String, String> headers = new ConcurrentHashMap<>();

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }

        /** The parameter's value, or "" when it was not sent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, oldest first, so a test can check what was sent. */
    public final List<Request> received = new CopyOnWriteArrayList<>();
    public final DyIdRoutes dyId;
    public final GameSdkRoutes gameSdk;

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        dyId = DyIdRoutes.install(this);
        gameSdk = GameSdkRoutes.install(this);
        MobHelperRoutes.install(this);
        DyHelperRoutes.install(this);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The last request received on the path, or null. */
    public Request last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestURI().getPath(), body);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        if (body.trim().startsWith("{")) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    request.params.put(key, json.optString(key));
                }
            } catch (org.json.JSONException ignored) {
                // not JSON after all: the route still has the raw body
            }
        } else {
            parseForm(body, request.params);
        }
        received.add(request);
        Route route = routes.get(request.path);
        int status = route == null ? 404 : 200;
        String answer;
        try {
            answer = route == null ? "{\"code\":\"404\",\"message\":\"no route " + request.path + "\"}"
                    : route.answer(request);
        } catch (RuntimeException e) {
            status = 500;
            answer = "{\"code\":\"500\",\"message\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!key.isEmpty()) {
                into.put(key, value);
            }
        }
    }
}
