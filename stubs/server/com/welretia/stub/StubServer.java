// Stand-in for the servers the SDK talks to, started in-process by the tests and the example game:
// the ad server (ad.adservice.example), the time service (api.m.taobao.com, plain http), the H5
// billing pages (h5.gamepay.example, iappay.gamepay.example, payments.example), and through
// StubAccounts the account backend, the stats host and the vendor landing host. It listens on
// 127.0.0.1:443 (TLS, key store from -Dstub.keystore / -Dstub.storepass) and 127.0.0.1:80 and routes
// by Host header and path; stubs/hosts points every host at this machine. Ad files come from
// stubs/ads (relative to the working directory). Billing pages never mark anything paid.
package com.welretia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static boolean started;

    /** Binds both ports once; if 443 or 80 is already bound (an earlier instance, e.g. from another class loader), does nothing. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        HttpsServer https;
        HttpServer http;
        try {
            SSLContext ssl = sslContext();
            https = HttpsServer.create();
            try {
                https.bind(new InetSocketAddress("127.0.0.1", 443), 50);
            } catch (BindException e) {
                log("port 443 already bound, an earlier instance serves");
                return;
            }
            http = HttpServer.create();
            try {
                http.bind(new InetSocketAddress("127.0.0.1", 80), 50);
            } catch (BindException e) {
                log("port 80 already bound, an earlier instance serves");
                https.stop(0);
                return;
            }
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (Exception e) {
            started = false;
            throw new IllegalStateException("stand-in server cannot start", e);
        }
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", StubServer::exchange);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts the server, so
            // start it from a daemon thread: the server then never keeps the JVM alive.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        log("listening on 127.0.0.1:443 (TLS) and 127.0.0.1:80");
    }

    /** The last SMS code sent to this number, or null. Kept in a system property so every class loader sees it. */
    public static String smsCode(String number) {
        return System.getProperty("stub.sms." + number);
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stub.keystore");
        char[] pass = System.getProperty("stub.storepass", "").toCharArray();
        if (file == null) throw new IllegalStateException("system property stub.keystore is not set");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void log(String s) {
        System.out.println("[stub] " + s);
    }

    // ---------------------------------------------------------------- request and reply

    /** One request: host without port, path, query and form parameters, JSON body. */
    static final class Req {
        final HttpExchange ex;
        final String method, host, path, body;
        final Map<String, String> params = new LinkedHashMap<>();
        private JsonObject json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getPath();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) parse(body);
        }

        private void parse(String q) throws UnsupportedEncodingException {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        String param(String name) {
            return params.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A field of the JSON body as text, null when absent, JSON null, or the body is not a JSON object. */
        String field(String name) {
            if (json == null) {
                try {
                    JsonElement e = new JsonParser().parse(body);
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            JsonElement e = json.get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        JsonObject jsonObject(String name) {
            field(name);
            JsonElement e = json.get(name);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String type, String s) {
            return new Reply(status, type, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An insertion-ordered map from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A mutable list (Gson 2.8 cannot serialize JDK immutable lists). */
    static List<Object> list(Object... xs) {
        return new ArrayList<>(Arrays.asList(xs));
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void exchange(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            Reply reply;
            try {
                reply = route(r);
                if (reply == null) reply = Reply.text(404, "text/plain; charset=utf-8", "not found: " + r.host + r.path);
            } catch (Exception e) {
                reply = Reply.text(500, "text/plain; charset=utf-8", e.toString());
            }
            String q = ex.getRequestURI().getRawQuery();
            log(r.method + " " + r.host + r.path + (q == null ? "" : "?" + q)
                    + (r.body.isEmpty() || r.body.length() > 400 ? "" : " " + r.body)
                    + " -> " + reply.status + (reply.status == 200 && !reply.type.startsWith("application/json")
                    && !reply.type.startsWith("text/plain") ? "" : " " + new String(reply.body, StandardCharsets.UTF_8)));
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            log("error " + e);
        } finally {
            ex.close();
        }
    }

    private static synchronized Reply route(Req r) throws IOException {
        switch (r.host) {
            case "ad.adservice.example":
                if (r.path.equals("/API/v1/match")) return match(r);
                if (r.path.equals("/API/v3/lookup")) return lookup(r);
                if (r.path.startsWith("/files/")) return file(r.path.substring(7));
                return null;
            case "api.m.taobao.com":
                return r.path.equals("/rest/api3.do") ? timestamp(r) : null;
            case "h5.gamepay.example":
            case "iappay.gamepay.example":
            case "payments.example":
                return billing(r);
            default:
                return StubAccounts.route(r);
        }
    }

    // ---------------------------------------------------------------- ad server

    /** appId -> {hasAds, continuous (1 = yes)}; any other app has no ads. */
    private static final Map<String, int[]> APPS = Map.of(
            "tt20001", new int[]{1, 0},
            "tt20002", new int[]{2, 1},
            "tt20003", new int[]{1, 1});
    private static final String WEB = "https://landing.vendor.example/game";
    private static final String APK = "https://ad.adservice.example/files/game.apk";
    /** id, adType, orientation, file, link, packageName. A non-continuous app gets only the first splash of an orientation. */
    private static final String[][] ADS = {
            {"101", "eidos1", "vertical", "ad.png", WEB, "com.example.game"},
            {"102", "eidos1", "vertical", "ad.gif", APK, "com.example.apkgame"},
            {"103", "eidos1", "horizontal", "ad.png", WEB, "com.example.game"},
            {"104", "eidos1", "horizontal", "ad.gif", APK, "com.example.apkgame"},
            {"201", "eidos2", "vertical", "ad.gif", APK, "com.example.apkgame"},
            {"202", "eidos2", "horizontal", "ad.gif", APK, "com.example.apkgame"},
            {"301", "eidos3", "vertical", "ad.mp4", WEB, "com.example.game"},
            {"302", "eidos3", "horizontal", "ad.mp4", WEB, "com.example.game"},
    };

    private static boolean signOk(Req r) {
        String appId = r.param("appId"), userId = r.param("userId"), time = r.param("time"), sign = r.param("sign");
        return !blank(appId) && !blank(userId) && !blank(time) && sign != null
                && sign.equalsIgnoreCase(md5("YOUR_SIGN_SALT" + appId + userId + time));
    }

    private static Reply match(Req r) {
        if (!signOk(r)) return Reply.json(map("status", 4000, "msg", "bad parameters or sign", "content", map()));
        int[] app = APPS.get(r.param("appId"));
        return Reply.json(map("status", 200, "content", map("hasAds", app == null ? 0 : app[0])));
    }

    private static Reply lookup(Req r) {
        // content is always present: the client prints it before it reads the status.
        if (!signOk(r)) {
            return Reply.json(map("status", 4000, "msg", "bad parameters or sign",
                    "content", map("continuous", false, "availableAds", list())));
        }
        String appId = r.param("appId");
        int[] app = APPS.get(appId);
        boolean continuous = app != null && app[1] == 1;
        List<Object> ads = new ArrayList<>();
        int splashes = 0;
        for (String[] ad : ADS) {
            if (app == null || app[0] == 0 || !ad[1].equals(r.param("adType")) || !ad[2].equals(r.param("orientation"))) continue;
            if (ad[1].equals("eidos1") && !continuous && splashes++ > 0) continue;
            ads.add(map("adPosId", appId + "_" + ad[0], "adType", ad[1], "orientation", ad[2],
                    "fileSuffix", ad[3].substring(ad[3].lastIndexOf('.') + 1),
                    "ossUrl", "https://ad.adservice.example/files/" + ad[3],
                    "link", list(ad[4]), "packageName", list(ad[5])));
        }
        return Reply.json(map("status", 200, "content", map("continuous", continuous, "availableAds", ads)));
    }

    private static Reply file(String name) throws IOException {
        Path p = Paths.get("stubs", "ads", name);
        if (!name.matches("[A-Za-z0-9_-]+\\.[a-z0-9]+") || !Files.isRegularFile(p)) return null;
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : ext.equals("mp4") ? "video/mp4"
                : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(p));
    }

    // ---------------------------------------------------------------- time service

    private static Reply timestamp(Req r) {
        String api = r.param("api");
        if (!"mtop.common.getTimestamp".equals(api)) {
            return Reply.json(map("api", api, "v", "*", "ret", list("FAIL_SYS_API_NOT_FOUNDED::请求API不存在"), "data", map()));
        }
        return Reply.json(map("api", api, "v", "*", "ret", list("SUCCESS::接口调用成功"),
                "data", map("t", String.valueOf(System.currentTimeMillis()))));
    }

    // ---------------------------------------------------------------- H5 billing (never paid)

    /** order id -> clientId, cpOrderId, productId, uid; a (clientId, cpOrderId) pair keeps its order. */
    private static final Map<String, String[]> H5_ORDERS = new LinkedHashMap<>();

    /**
     * h5.html (WeChat H5, GET) and wappay.php (Alipay H5, form POST) answer a pay link to this host's
     * page for the order; wappay.php opened with GET (the browser) shows that page at once, and
     * "?order=id" shows an existing order. Every order stays unpaid.
     */
    private static Reply billing(Req r) {
        boolean wap = r.path.equals("/API/server/alipayeasy/wappay.php") && !r.host.equals("h5.gamepay.example");
        if (!wap && !(r.path.equals("/h5.html") && r.host.equals("h5.gamepay.example"))) return null;
        String id = r.param("order");
        if (id != null) {
            String[] o = H5_ORDERS.get(id);
            return o == null ? Reply.text(404, "text/html; charset=utf-8", "<p>unknown order " + esc(id) + "</p>") : page(id, o);
        }
        String[] o = {r.param("clientId"), r.param("cpOrderId"), r.param("productId"), r.param("uid")};
        String[] names = {"clientId", "cpOrderId", "productId", "uid"};
        for (int i = 0; i < o.length; i++) {
            if (blank(o[i]) || o[i].equals("null")) return Reply.text(200, "text/plain; charset=utf-8", "error: missing " + names[i]);
        }
        id = null;
        for (Map.Entry<String, String[]> e : H5_ORDERS.entrySet()) {
            if (e.getValue()[0].equals(o[0]) && e.getValue()[1].equals(o[1])) id = e.getKey();
        }
        if (id == null) {
            id = "H5" + (100001 + H5_ORDERS.size());
            H5_ORDERS.put(id, o);
        }
        if (wap && r.method.equals("GET")) return page(id, H5_ORDERS.get(id));
        return Reply.text(200, "text/plain; charset=utf-8", "https://" + r.host + r.path + "?order=" + id);
    }

    private static Reply page(String id, String[] o) {
        return Reply.text(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>订单 " + esc(id)
                + "</title></head><body><h1>订单 " + esc(id) + "</h1><p>clientId: " + esc(o[0]) + "</p><p>cpOrderId: "
                + esc(o[1]) + "</p><p>productId: " + esc(o[2]) + "</p><p>uid: " + esc(o[3])
                + "</p><p>状态: 未支付 (unpaid)</p></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
