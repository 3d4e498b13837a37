/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server (the JDK's) on a
 * free localhost port that keeps its data in memory and answers the Retrofit interfaces of
 * tv.focal.base.http.api as the app's jobs call them. The app reaches it through the setting
 * `focal.backend` (see tv.focal.base.http.RetrofitHelper): `https://<host>/<path>` is sent to
 * `<this server>/<host>/<path>`. Bodies are `{"code", "message", "content"}` (ApiResp) or
 * `{"code", "message", "data": {"result": [...]}}` (FocalResp); code 0 is success.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FocalBackend {
    /** Error codes that the app's screens check. */
    public static final int OK = 0;
    public static final int ERROR = 1;

    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
    /** What the backend holds: app versions by platform/app, and the files it serves by name. */
    final Map<String, Map<String, Object>> versions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** Object storage (the OSS that the app uploads to, one bucket): bytes by key. */
    final Map<String, byte[]> objects = new HashMap<>();
    /** The parts of the backend, each with its calls and its data. */
    public final UserRoutes users;
    public final AdvRoutes adv;
    public final ProfileRoutes profile;
    public final WalletRoutes wallet;
    public final ChannelRoutes channels;
    public final HomeRoutes home;
    public final InteractRoutes interact;
    public final AdvOrderRoutes advOrders;
    public final UploadRoutes uploads;
    public final TvRoutes tv;
    public final RecommendRoutes recommends;
    public final PlayRoutes play;

    /** Starts the server on a free port of this machine and points the app at it. */
    public static FocalBackend start() throws IOException {
        FocalBackend backend = new FocalBackend();
        System.setProperty("focal.backend", backend.url());
        return backend;
    }

    private FocalBackend() throws IOException {
        server = listen();
        server.createContext("/", this::handle);
        server.start();
        routeResources();
        users = new UserRoutes(this);
        adv = new AdvRoutes(this);
        profile = new ProfileRoutes(this);
        wallet = new WalletRoutes(this);
        channels = new ChannelRoutes(this);
        home = new HomeRoutes(this);
        interact = new InteractRoutes(this);
        advOrders = new AdvOrderRoutes(this);
        uploads = new UploadRoutes(this);
        tv = new TvRoutes(this);
        recommends = new RecommendRoutes(this);
        adv.routeShopDetail();
        play = new PlayRoutes(this);
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The port of the latest server: process-wide clients (the OSS client) keep the address they were made with. */
    private static int lastPort;

    private static HttpServer listen() throws IOException {
        java.net.InetAddress loopback = java.net.InetAddress.getLoopbackAddress();
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(loopback, lastPort), 0);
        } catch (java.net.BindException e) {
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        lastPort = server.getAddress().getPort();
        return server;
    }

    /** How many calls the server has answered. */
    public int requestCount() {
        return answered.get();
    }

    public void stop() {
        server.stop(0);
        play.stop();
    }

    // ---- resources-backend.example ----------------------------------------------------------

    /** What the app has stored under that key in the object storage, or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    /**
     * Publishes a version of an app, as the release process does: the package is served from
     * this server, with its MD5; the newest version code wins.
     */
    public void publishVersion(String type, String app, int versionCode, String versionName, boolean force,
                               byte[] apk, String description) {
        String file = app + "_" + versionName + ".apk";
        files.put(file, apk);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("type", type);
        v.put("app", app);
        v.put("version_code", versionCode);
        v.put("version", versionName);
        v.put("force", force);
        v.put("download_url", url() + "/files/" + file);
        v.put("MD5", md5(apk));
        v.put("update_desc", description);
        Map<String, Object> old = versions.get(type + "/" + app);
        if (old == null || (int) old.get("version_code") < versionCode) {
            versions.put(type + "/" + app, v);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void routeResources() {
        route("GET", "resources-backend.example", "/version/{type}/{app}", r -> {
            Map<String, Object> v = versions.get(r.path("type") + "/" + r.path("app"));
            return v == null ? fail(ERROR, "no version") : ok(v);
        });
        // object storage: temporary credentials, then path-style puts and gets of objects
        for (String host : new String[]{"res.api.example", "res.api.sample-media.example",
                "res.api.upload-service.example", "credentials.example"}) {
            route("GET", host, "/oss/credential", r -> {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("accesskey_id", "STS." + java.util.UUID.randomUUID());
                c.put("accesskey_secret", java.util.UUID.randomUUID().toString());
                c.put("security_token", java.util.UUID.randomUUID().toString());
                java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                c.put("expiration", iso.format(new java.util.Date(System.currentTimeMillis() + 3_600_000L)));
                return ok(c);
            });
        }
        route("GET", "files", "/{name}", r -> files.containsKey(r.path("name")) ? files.get(r.path("name")) : fail(404, "no such file"));
    }

    // ---- the server itself -------------------------------------------------------------------

    /** What a handler gets: path values, query, JSON body and headers of one call. */
    public static class Req {
        final Map<String, String> pathValues = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] bodyBytes = new byte[0];
        HttpExchange exchange;

        public String path(String name) {
            return pathValues.get(name);
        }

        /** A value from the query, else from the JSON body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        String method;
        String host;
        String[] parts;
        Handler handler;
    }

    public void route(String method, String host, String path, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.host = host;
        r.parts = path.split("/");
        r.handler = handler;
        routes.add(r);
    }

    public static Map<String, Object> ok(Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", OK);
        m.put("message", "ok");
        m.put("content", content);
        return m;
    }

    /** A FocalResp body: the results under data.result. */
    public static Map<String, Object> okList(List<?> result) {
        Map<String, Object> m = ok(null);
        m.remove("content");
        m.put("data", new LinkedHashMap<>(java.util.Collections.singletonMap("result", result)));
        return m;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String[] all = ex.getRequestURI().getRawPath().split("/", 3);
            String host = all.length > 1 ? all[1] : "";
            String[] parts = ("/" + (all.length > 2 ? all[2] : "")).split("/");
            Req req = new Req();
            req.exchange = ex;
            readQuery(ex.getRequestURI().getRawQuery(), req.query);
            byte[] body = readAll(ex.getRequestBody());
            req.bodyBytes = body;
            if (body.length > 0 && !"PUT".equals(ex.getRequestMethod())) {
                String text = new String(body, StandardCharsets.UTF_8);
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.contains("form-urlencoded")) {
                    readQuery(text, req.query);
                } else if (text.trim().startsWith("{")) {
                    req.body = new JsonParser().parse(text).getAsJsonObject();
                }
            }
            Route found = null;
            for (Route r : routes) {
                if (r.method.equals(ex.getRequestMethod()) && r.host.equals(host) && match(r.parts, parts, req)) {
                    found = r;
                    break;
                }
            }
            // OSS puts to an address as "//<key>", which the URI reads as an authority and a path
            String key = decode(ex.getRequestURI().toString().replaceFirst("^/+", ""));
            // A PUT that no route claims is stored under its decoded path as the object key, and
            // its Authorization header and security token are never read, so any signature is
            // accepted here; the real object storage service checks the request signature and
            // refuses a mismatch with a 403 error.
            if (found == null && "PUT".equals(ex.getRequestMethod())) {
                // an object put to the storage (the app has one bucket)
                objects.put(key, body);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body).toUpperCase() + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", java.util.UUID.randomUUID().toString());
                out = new byte[0];
            } else if (found == null && objects.containsKey(key)) {
                out = objects.get(key);
            } else if (found == null) {
                status = 404;
                out = fail(404, "no such call: " + ex.getRequestMethod() + " " + host + Arrays.toString(parts));
            } else {
                synchronized (this) {
                    out = found.handler.handle(req);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = fail(500, String.valueOf(e));
        }
        byte[] bytes = (out instanceof byte[]) ? (byte[]) out : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        answered.incrementAndGet();
    }

    private static boolean match(String[] pattern, String[] parts, Req req) {
        boolean rest = pattern.length > 0 && pattern[pattern.length - 1].startsWith("{*");
        if (rest ? parts.length < pattern.length : pattern.length != parts.length) {
            return false;
        }
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{*")) {
                String[] tail = Arrays.copyOfRange(parts, i, parts.length);
                values.put(pattern[i].substring(2, pattern[i].length() - 1), decode(String.join("/", tail)));
            } else if (pattern[i].startsWith("{")) {
                values.put(pattern[i].substring(1, pattern[i].length() - 1), decode(parts[i]));
            } else if (!pattern[i].equals(parts[i])) {
                return false;
            }
        }
        req.pathValues.putAll(values);
        return true;
    }

    private static void readQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
