/*
 * Replacement server for tests and local runs (not part of the app): stands in for the VP+ API
 * server (http://app.example/timesheet/) and the plain hosts the app GETs from (files, static,
 * media, assets, portal, school). Listens on 127.0.0.1 only; state is seeded from
 * stubs/data/vp-seed.json and every reply is computed from the request and that state.
 */
package com.melvitix.stubs.vp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class VpServer {
    /** The API body key the app uses (ApiClient.encryptDes): DES, the JDK's default ECB/PKCS5 mode. */
    private static final String DES_KEY = "CHANGEME";
    static final String SESSION_COOKIE = "VPSESSION";
    /** -Dstubs.log=true prints every request and API reply. */
    static final boolean LOG = Boolean.getBoolean("stubs.log");

    /** An API endpoint: gets the decrypted call, returns the reply text. */
    interface Endpoint {
        String call(Call c);
    }

    /** One decrypted API call. */
    static final class Call {
        final String name;
        final JSONObject p;
        final int versionCode;
        /** UserNo of the session, or null when no one is logged in. */
        String userNo;
        String sessionToken;
        /** A new session cookie value for the reply, if the call opened one. */
        String newSession;

        Call(String name, JSONObject p, int versionCode) {
            this.name = name;
            this.p = p;
            this.versionCode = versionCode;
        }

        String s(String key) {
            String v = p.getString(key);
            return v == null ? "" : v.trim();
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "vp-server");
        t.setDaemon(true);
        return t;
    });
    final VpData data;
    final String base;
    final VpFiles files;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private volatile long lastRequest;
    /** How many times each API call was answered. */
    private final Map<String, Integer> calls = new java.util.concurrent.ConcurrentHashMap<>();
    /** Endpoints that answer without a logged-in session. */
    private final java.util.Set<String> open = new java.util.HashSet<>();

    private VpServer(HttpServer http, VpData data) {
        this.http = http;
        this.data = data;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.files = new VpFiles(this);
        new VpAccountApi(this).register(endpoints, open);
        new VpWorkApi(this).register(endpoints, open);
        new VpDocsApi(this).register(endpoints, open);
    }

    /** Binds 127.0.0.1 on a free port, loads the seed and points the app's address properties here. */
    public static VpServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            VpServer s = new VpServer(http, VpData.load());
            http.createContext("/", s::handle);
            http.setExecutor(s.pool);
            http.start();
            System.setProperty("vpplus.api.url", s.apiUrl());
            System.setProperty("vpplus.files.url", s.base + "files/");
            System.setProperty("vpplus.static.url", s.base + "static/");
            System.setProperty("vpplus.media.url", s.base + "media/");
            System.setProperty("vpplus.assets.url", s.base + "assets/");
            System.setProperty("vpplus.portal.url", s.portalUrl());
            System.setProperty("vpplus.school.url", s.base + "school/");
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String apiUrl() {
        return base + "timesheet/";
    }

    /** The portal (VX pages, web articles) is served at the root, so its paths keep their own first segment. */
    public String portalUrl() {
        return base;
    }

    /** How many API calls of this name (e.g. "appProStatus") the server has answered. */
    public int calls(String name) {
        return calls.getOrDefault(name, 0);
    }

    /** Publishes a release: the update check offers it to older clients and forces it below minVersionCode. */
    public void release(int versionCode, String versionNumber, int minVersionCode) {
        synchronized (data) {
            JSONObject app = data.seed.getJSONObject("app");
            app.put("versionCode", versionCode);
            app.put("versionNumber", versionNumber);
            app.put("minVersionCode", minVersionCode);
            app.put("apkName", "vpplus-" + versionNumber + ".apk");
        }
    }

    /** Sets the guide pages for logged-out ("0") or logged-in ("1") users and whether they may be skipped. */
    public void guide(String isLogin, String isAllowSkip, String... images) {
        synchronized (data) {
            for (Object o : data.seed.getJSONArray("guides")) {
                JSONObject g = (JSONObject) o;
                if (isLogin.equals(g.getString("IsLogin"))) {
                    g.put("IsAllowSkip", isAllowSkip);
                    g.put("list", new com.alibaba.fastjson.JSONArray(new java.util.ArrayList<>(java.util.Arrays.asList(images))));
                }
            }
        }
    }

    // ---- HTTP ----

    /** When the last request came in (the runners wait for the app to go quiet). */
    public long lastRequestMillis() {
        return lastRequest;
    }

    private void handle(HttpExchange ex) throws IOException {
        lastRequest = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getPath();
            if (LOG) {
                System.out.println("VP-SERVER " + ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            if (path.startsWith("/timesheet/")) {
                api(ex, path.substring("/timesheet/".length()));
            } else {
                files.serve(ex, path.substring(1), query(ex.getRequestURI().getRawQuery()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String file) throws IOException {
        if (!"POST".equals(ex.getRequestMethod()) || !file.endsWith(".json")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String name = file.substring(0, file.length() - ".json".length());
        String bodyText = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JSONObject outer = bodyText.isEmpty() ? new JSONObject() : JSON.parseObject(bodyText);
        JSONObject p = decrypt(outer.getString("Data"));
        // calendarDelete.json?SeqNo=… carries its parameter in the query
        p.putAll(query(ex.getRequestURI().getRawQuery()));
        Call c = new Call(name, p, outer.getIntValue("VersionCode"));
        c.sessionToken = cookie(ex, SESSION_COOKIE);
        String reply;
        synchronized (data) {
            c.userNo = c.sessionToken == null ? null : data.sessions.get(c.sessionToken);
            Endpoint e = endpoints.get(name);
            if (e == null) {
                reply = VpReplies.err("未知交易: " + name);
            } else if (c.userNo == null && !open.contains(name)) {
                reply = VpReplies.err("用户未登录");
            } else {
                reply = e.call(c);
            }
            calls.merge(name, 1, Integer::sum);
        }
        if (LOG) {
            System.out.println("VP-SERVER   " + p + " -> " + (reply.length() > 300 ? reply.substring(0, 300) + "…" : reply));
        }
        String cookie = c.newSession == null ? null : SESSION_COOKIE + "=" + c.newSession + "; Path=/";
        send(ex, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8), cookie);
    }

    static JSONObject decrypt(String data) {
        if (data == null || data.isEmpty()) {
            return new JSONObject();
        }
        if (data.startsWith("{")) {
            return JSON.parseObject(data);
        }
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(data));
            return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad Data: " + e, e);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                m.put(k, v);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return m;
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body, String setCookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
    }
}
