package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: answers the JSON command batches POSTed to the LOOKUPS address,
 * serves placeholder images under /img/ and plain H5 pages under /h5/. State lives in memory,
 * seeded from stubs/server/data.json on each start().
 */
public final class StubServer {
    /** The API path the app's Config.LOOKUPS should point at (any POST outside /h5 is accepted). */
    public static final String LOOKUPS_PATH = "/lookups";

    private static HttpServer server;
    private static ExecutorService pool;
    private static Store store;
    static final Map<String, Handler> COMMANDS = new HashMap<>();

    static {
        Catalog.register(COMMANDS);
        Account.register(COMMANDS);
        Orders.register(COMMANDS);
    }

    interface Handler { void run(Req r); }

    /** A command's failure: Body.Status and Body.Tips. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String tips) { super(tips); this.status = status; }
    }

    /** One command of a batch: its request Body, the Body being answered, and the caller. */
    static final class Req {
        final Store s;
        final String cmd, base;
        final JSONObject in, out = new JSONObject(true);
        String token, newToken;

        Req(Store s, String cmd, JSONObject in, String base, String token) {
            this.s = s; this.cmd = cmd; this.in = in; this.base = base; this.token = token;
        }

        JSONObject userOrNull() { return token == null ? null : s.user(s.tokens.get(token)); }

        /** The logged-in user; Status 1 (login expired) without a valid token. */
        JSONObject user() {
            JSONObject u = userOrNull();
            if (u == null) throw new Fail(1, "登录已过期，请重新登录");
            return u;
        }

        String str(String k) { Object v = in.get(k); return v == null ? "" : String.valueOf(v).trim(); }
        double d(String k) { return Store.num(str(k)); }
        int i(String k) { return (int) Math.round(d(k)); }
        boolean has(String k) { return in.containsKey(k) && !str(k).isEmpty(); }
        Req put(String k, Object v) { out.put(k, v); return this; }

        /** The request's CityID, or city 1 when it sends none. */
        int city() { int c = i("CityID"); return c != 0 ? c : 1; }
    }

    static Fail fail(int status, String tips) { return new Fail(status, tips); }

    // ---------------------------------------------------------------- public API
    /** Starts on 127.0.0.1 (port 0 = a free port) with fresh state; returns the base URL. */
    public static synchronized String start(int port) throws Exception {
        stop();
        store = Store.load(dataFile());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::exchange);
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.start();
        return baseUrl();
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); server = null; pool.shutdownNow(); }
    }

    public static String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    /** What Config.LOOKUPS should be set to. */
    public static String lookupsUrl() { return baseUrl() + LOOKUPS_PATH; }

    /** The state, for tests that want to look at or change it. */
    public static Store store() { return store; }

    /** The last SMS / authorization code the server "sent" to a mobile (plain digits), or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (store) { String[] c = store.codes.get(mobile); return c == null ? null : c[0]; }
    }

    /** The payment provider's notification: marks a transaction (order or VIP) paid. */
    public static boolean payNotify(String transactionId) {
        synchronized (store) { return Orders.paid(store, transactionId); }
    }

    /** The id of the last payment transaction (order, VIP or recharge) created for a mobile, or null. */
    public static String lastTransaction(String mobile) {
        synchronized (store) {
            String id = null;
            for (JSONObject t : store.transactions.values()) if (mobile.equals(t.getString("User"))) id = t.getString("PaymentTransactionID");
            return id;
        }
    }

    /** A field of a user's record in the state, as text (null when absent), for tests (no fastjson types cross the sandbox). */
    public static String userField(String mobile, String key) {
        synchronized (store) { return store.user(mobile).getString(key); }
    }

    /** Sets the server's clock to today's hh:mm (China time), so that delivery times do not depend on when tests run. */
    public static void setTime(int hour, int minute) {
        synchronized (store) {
            java.time.LocalDateTime now = java.time.LocalDateTime.now(store.zone);
            store.shift = java.time.Duration.between(now, now.toLocalDate().atTime(hour, minute)).getSeconds();
        }
    }

    /** The order a user placed last (seeded orders come first), as JSON text (null when none), for tests. */
    public static String lastOrder(String mobile) {
        synchronized (store) {
            JSONObject last = null;
            for (JSONObject o : store.orders) if (mobile.equals(o.getString("_User"))) last = o;
            return last == null ? null : last.toJSONString();
        }
    }

    /** The order with this CartID as JSON text (null when none), for tests. */
    public static String order(String cartId) {
        synchronized (store) { JSONObject o = store.order("CartID", cartId); return o == null ? null : o.toJSONString(); }
    }

    /** Sets a field of an order (e.g. "DeliveryManCoordStatus"), as the delivery service would change it, for tests. */
    public static void setOrderField(String cartId, String key, Object value) {
        synchronized (store) { store.order("CartID", cartId).put(key, value); }
    }

    /** Sets a field of a restaurant's dish (e.g. "SoldOut", "Price"), as the shop would change its menu, for tests. */
    public static void setFoodField(int restaurantId, int foodId, String key, Object value) {
        synchronized (store) { store.food(store.restaurant(restaurantId), foodId).put(key, value); }
    }

    /** Sets a field of a user's record (e.g. "BalancePayment", "VipExpire" as yyyy-MM-dd), for tests arranging a case. */
    public static void setUserField(String mobile, String key, Object value) {
        synchronized (store) { store.user(mobile).put(key, value); }
    }

    public static void main(String[] args) throws Exception {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server running at " + base);
        System.out.println("The app's setting (Config.LOOKUPS): -Dralsario.lookups=" + base + LOOKUPS_PATH);
        System.out.println("Test user: 13800138000 (see stubs/server/data.json); SMS codes are printed to stderr.");
        Thread.currentThread().join();
    }

    static Path dataFile() {
        String p = System.getProperty("stubserver.data");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            for (String rel : new String[]{"stubs/server/data.json", "main/stubs/server/data.json"})
                if (Files.isRegularFile(d.resolve(rel))) return d.resolve(rel);
        }
        try {
            for (Path d = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); d != null; d = d.getParent())
                if (Files.isRegularFile(d.resolve("stubs/server/data.json"))) return d.resolve("stubs/server/data.json");
        } catch (Exception ignored) { }
        throw new IllegalStateException("stubs/server/data.json not found (set -Dstubserver.data=...)");
    }

    // ---------------------------------------------------------------- HTTP
    private static void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            String token = cookie(ex.getRequestHeaders().getFirst("Cookie"), "token");
            if (path.startsWith("/img/")) {
                byte[] png;
                synchronized (store) { png = Pages.image(store, path.substring(5)); }
                send(ex, 200, "image/png", png);
            } else if (path.equals("/h5") || path.startsWith("/h5/")) {
                String html;
                synchronized (store) { html = Pages.page(store, path, query(ex.getRequestURI()), method, base, token); }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", ("stub apk " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/collect") && "POST".equals(method)) {
                // The app's event log upload (collect/UploadUtil: a zipped log as multipart "file"): taken and acknowledged.
                ex.getRequestBody().readAllBytes();
                send(ex, 200, "application/json; charset=utf-8", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/paynotify")) {
                boolean ok = payNotify(query(ex.getRequestURI()).getOrDefault("PaymentTransactionID", ""));
                send(ex, ok ? 200 : 404, "text/plain", (ok ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method)) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String[] newToken = {null};
                String answer;
                synchronized (store) { answer = batch(body, base, token, newToken); }
                if (newToken[0] != null) ex.getResponseHeaders().add("Set-Cookie", "token=" + newToken[0] + "; Path=/");
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, "text/plain", new byte[0]); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // one answer per connection: the app's client never sends on a kept-alive one the server has dropped
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    static String cookie(String header, String name) {
        if (header != null) for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) return kv[1];
        }
        return null;
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> m = new HashMap<>();
        String q = uri.getRawQuery();
        if (q != null) for (String p : q.split("&")) {
            String[] kv = p.split("=", 2);
            m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    // ---------------------------------------------------------------- command batches
    /** Answers a POSTed batch: one element per request element, in the same order. */
    static String batch(String body, String base, String token, String[] newToken) {
        Object parsed;
        try { parsed = JSON.parse(body); } catch (Exception e) { parsed = null; }
        JSONArray req = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray(Collections.singletonList(parsed));
        JSONArray resp = new JSONArray();
        for (Object e : req) {
            JSONObject env = e instanceof JSONObject ? (JSONObject) e : new JSONObject();
            JSONObject in = env.getJSONObject("Body") != null ? env.getJSONObject("Body") : env.getJSONObject("body");
            Req r = new Req(store, env.getString("Command"), in != null ? in : new JSONObject(), base, token);
            resp.add(run(r));
            if (r.newToken != null) token = newToken[0] = r.newToken;
        }
        return absolute(JSON.toJSONString(resp, SerializerFeature.DisableCircularReferenceDetect), base);
    }

    static JSONObject run(Req r) {
        r.put("Status", 0).put("Tips", "").put("UpgradeTips", "");
        Handler h = r.cmd == null ? null : COMMANDS.get(r.cmd);
        if (h == null) {
            System.err.println("[stubserver] unknown command: " + r.cmd + " " + r.in);
            r.put("Status", 2).put("Tips", "不支持的请求：" + r.cmd);
        } else {
            try {
                h.run(r);
            } catch (Fail f) {
                r.put("Status", f.status).put("Tips", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                r.put("Status", 15).put("Tips", "服务器内部错误");
            }
        }
        JSONObject env = new JSONObject(true);
        env.put("Command", (r.cmd == null ? "" : r.cmd) + "Resp");
        env.put("Timestamp", r.s.epoch());
        env.put("Body", r.out);
        return env;
    }

    /** Addresses the server hands out are kept as "/h5/.." or "/apk/.." in the state; make them absolute. */
    static String absolute(String json, String base) {
        return json.replace("\"/h5/", "\"" + base + "/h5/").replace("\"/h5\"", "\"" + base + "/h5\"").replace("\"/apk/", "\"" + base + "/apk/");
    }
}
