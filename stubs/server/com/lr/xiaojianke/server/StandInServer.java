// Stand-in for the app's backend (test support only): HTTP server, routing, envelope, parsing and session.
package com.lr.xiaojianke.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server: the API under "/api/", the statistics page "/wp-admin/", "/secrecy", "/agreement", uploaded
 * images under "/images/<id>" and the APK under "/apk/<name>". Binds 127.0.0.1 only.
 */
public final class StandInServer {

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final boolean auth;
        final Handler h;

        Route(boolean auth, Handler h) {
            this.auth = auth;
            this.h = h;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService exec;

    private StandInServer(Store store) {
        this.store = store;
        AuthApi.register(this);
        MyApi.register(this);
        StaffApi.register(this);
        CustomerApi.register(this);
        ResourceApi.register(this);
        CallApi.register(this);
        OrderApi.register(this);
        RankingApi.register(this);
        TaskApi.register(this);
    }

    /** A path answered without a token. */
    void open(String path, Handler h) { routes.put(path, new Route(false, h)); }

    /** A path that needs a valid token of a staff member who is not paused. */
    void auth(String path, Handler h) { routes.put(path, new Route(true, h)); }

    /** Starts a server with a freshly seeded store on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) {
        StandInServer s = new StandInServer(new Store());
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.exec = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.exec);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.store.baseUrl = s.url();
        return s;
    }

    /** Tests: API paths (e.g. "order/getMyList") whose next call fails with code "500" without running. */
    public final Set<String> failNext = ConcurrentHashMap.newKeySet();

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:<port>/" */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public Store store() { return store; }

    public void stop() {
        if (http != null) http.stop(0);
        if (exec != null) exec.shutdownNow();
    }

    /** Runs the server alone on args[0] (default 8080) and prints the URLs to set in PathBean. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        String u = s.url();
        System.out.println("Stand-in server running at " + u);
        System.out.println("PathBean.baseurl       = " + u + "api/");
        System.out.println("PathBean.statisticsurl = " + u + "wp-admin/#/h5/self-statistics");
        System.out.println("PathBean.policyurl     = " + u + "secrecy");
        System.out.println("PathBean.permiturl     = " + u + "agreement");
        System.out.println("Logins: 13800000000 / 123456 (admin 张经理), 13800000001 / 123456 (sales 李销售)");
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.equals("/wp-admin") || path.equals("/wp-admin/") || path.equals("/wp-admin/index.html")) {
                send(ex, 200, "text/html; charset=utf-8", Pages.statistics().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/secrecy") || path.equals("/secrecy/")) {
                send(ex, 200, "text/html; charset=utf-8", Pages.privacy().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/agreement") || path.equals("/agreement/")) {
                send(ex, 200, "text/html; charset=utf-8", Pages.licence().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                Store.Image img;
                synchronized (store) {
                    img = store.images.get(parseInt(path.substring(8)));
                }
                if (img == null) notFound(ex);
                else send(ex, 200, img.mime, img.bytes);
            } else if (path.startsWith("/apk/")) {
                byte[] b;
                synchronized (store) {
                    b = store.apkBytes(path.substring(5));
                }
                if (b == null) notFound(ex);
                else send(ex, 200, "application/vnd.android.package-archive", b);
            } else {
                notFound(ex);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                sendJson(ex, 500, envelope(false, "500", "服务器内部错误", null));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Route route = routes.get(path);
        if (route == null) {
            notFound(ex);
            return;
        }
        Map<String, String> params = parse(ex);
        if (failNext.remove(path)) {
            sendJson(ex, 200, envelope(false, "500", "服务器内部错误", null));
            return;
        }
        JsonObject reply;
        synchronized (store) {
            reply = call(route, params);
        }
        sendJson(ex, 200, reply);
    }

    private JsonObject call(Route route, Map<String, String> params) {
        try {
            Store.Staff me = null;
            if (route.auth) {
                me = store.staffByToken(params.get("token"));
                if (me == null) throw new ApiError("401", "登录已失效，请重新登录");
                if (me.isPause == 1) throw new ApiError("401", "账号已停用，请联系管理员");
            }
            Object data = route.h.handle(new Req(params, store, me));
            if (data instanceof Req.Done) return envelope(true, "200", ((Req.Done) data).msg, null);
            return envelope(true, "200", "请求成功", GSON.toJsonTree(data));
        } catch (ApiError e) {
            return envelope(false, e.code, e.getMessage(), null);
        }
    }

    private static JsonObject envelope(boolean success, String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private void notFound(HttpExchange ex) throws IOException {
        sendJson(ex, 404, envelope(false, "404", "接口不存在", null));
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        String s = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(body);
        send(ex, status, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Query string plus a urlencoded or JSON body (JSON values become their string form). */
    private static Map<String, String> parse(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) parseForm(q, m);
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String trimmed = text.trim();
        if ((type != null && type.toLowerCase().contains("json")) || trimmed.startsWith("{")) {
            if (!trimmed.isEmpty()) {
                try {
                    JsonElement e = JsonParser.parseString(trimmed);
                    if (e.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                            JsonElement v = en.getValue();
                            if (v == null || v.isJsonNull()) continue;
                            m.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                } catch (RuntimeException bad) {
                    parseForm(text, m);
                }
            }
        } else {
            parseForm(text, m);
        }
        return m;
    }

    private static void parseForm(String s, Map<String, String> m) throws UnsupportedEncodingException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\..*$", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
