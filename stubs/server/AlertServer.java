/*
 * Stands for the alert server the app polls. A small loopback replacement: it holds the alerts its
 * operator publishes and answers GET /api/app/alerts?wait=N&since=T (Authorization: Bearer <token>)
 * as AlertPollThread expects: {"server_time": seconds, "items": [alerts newer than since]}, holding
 * the request up to wait seconds until such an alert arrives. POST to the same path publishes an
 * alert (JSON body); an alert without "ts" gets the publish time. No alert exists unless published.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlertServer {
    private final int requestedPort;
    private final String token;
    private final List<JSONObject> alerts = new ArrayList<>();
    private double lastTs;
    private HttpServer http;
    private ExecutorService workers;

    /** port 0 picks a free port. */
    public AlertServer(int port, String token) {
        this.requestedPort = port;
        this.token = token;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        workers = Executors.newCachedThreadPool();
        http.setExecutor(workers);
        http.createContext("/api/app/alerts", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    public JSONObject publish(String alertJson) {
        try {
            return publish(new JSONObject(alertJson));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stores the alert and wakes the held polls; returns it with its ts. */
    public JSONObject publish(JSONObject alert) {
        synchronized (alerts) {
            try {
                if (!alert.has("ts")) {
                    // Strictly increasing, so a poll's cursor never hides a later alert.
                    alert.put("ts", lastTs = Math.max(now(), lastTs + 0.001));
                }
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
            alerts.add(alert);
            alerts.notifyAll();
            return alert;
        }
    }

    private static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                body = "{\"error\":\"unauthorized\"}";
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                status = 201;
                body = publish(json).toString();
            } else if ("GET".equals(exchange.getRequestMethod())) {
                body = poll(exchange.getRequestURI().getRawQuery());
            } else {
                status = 405;
                body = "{\"error\":\"method\"}";
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":\"server\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String poll(String query) throws Exception {
        double waitSeconds = 0;
        Double since = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (name.equals("wait")) waitSeconds = Double.parseDouble(value);
                if (name.equals("since")) since = Double.valueOf(value);
            }
        }
        long deadline = System.currentTimeMillis() + (long) (waitSeconds * 1000);
        JSONArray items = new JSONArray();
        double serverTime;
        synchronized (alerts) {
            while (true) {
                for (JSONObject alert : alerts) {
                    if (since == null || alert.getDouble("ts") > since) items.put(alert);
                }
                long left = deadline - System.currentTimeMillis();
                // Without a cursor the caller only wants the server time, so it is not held.
                if (items.length() > 0 || since == null || left <= 0) break;
                alerts.wait(left);
            }
            // Later alerts get a ts above this server_time, so a cursor set from it misses none.
            serverTime = lastTs = Math.max(now(), lastTs);
        }
        return new JSONObject().put("server_time", serverTime).put("items", items).toString();
    }
}
