// Stand-in for the game server behind activeUrl, loginUrl and roleUrl: a plain HTTP server on the
// JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a port chosen at start. It answers each
// request from the form it carries, as JSON with code "0" for yes and "1" for no, and keeps the
// last form posted to each path, so that runs can see what the SDK sent.
package com._65.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GameServer {

    private final HttpServer server;
    private final Map<String, String> serverUids = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> lastRequest = new ConcurrentHashMap<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address of a path on this server, such as url("login.php"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        lastRequest.put(path, form);
        JSONObject answer = new JSONObject();
        try {
            if (path.endsWith("/login.php")) {
                JSONObject data = new JSONObject(form.getOrDefault("data", "{}"));
                String uid = data.optString("uid");
                if (uid.isEmpty() || data.optString("token").isEmpty() || data.optString("session").isEmpty()) {
                    answer.put("code", "1").put("msg", "uid, token and session are required");
                } else {
                    String serverUid = serverUids.computeIfAbsent(uid, u -> "65" + (1000 + serverUids.size()));
                    answer.put("code", "0").put("s_uid", serverUid).put("uid", uid);
                }
            } else if (path.endsWith("/check_pay.php")) {
                boolean hasUid = !form.getOrDefault("uid", "").isEmpty();
                answer.put("code", hasUid ? "0" : "1");
            } else if (path.matches(".*/api/mumayi/[^/]+/create_order\\.php")) {
                boolean valid = !form.getOrDefault("orderId", "").isEmpty()
                        && Integer.parseInt(form.getOrDefault("price", "0")) > 0;
                answer.put("code", valid ? "0" : "1");
            } else if (path.endsWith("/role.php")) {
                answer.put("code", form.getOrDefault("roleid", "").isEmpty() ? "1" : "0");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            answer = new JSONObject(Map.of("code", "1", "msg", e.toString()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
