/*
 * Answers WeChat API paths from one loopback HTTP server that keeps its state in memory. handle
 * rejects /cgi-bin/ calls without an issued access token, passes uploads to the multipart reader,
 * and hands everything else to route, which replies with JSON carrying errcode and errmsg. handle
 * is synchronized, so requests run one at a time over the shared maps.
 */
package com.oblafen.framework.weixin.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.apache.commons.fileupload.MultipartStream;

/**
 * Stand-in for the WeChat API, which can't be reached from here: one small HTTP server that serves
 * the path of every WeChatServiceRequestType, whatever host the URL names, with its state in memory.
 * It accepts the appid and secret of config.properties, starts with two followers, and renders no
 * QR code: showqrcode answers a blank placeholder image.
 * Start it alone with: mvn -q test-compile exec:java -Dexec.args=8081
 */
public class WeChatApiStub {

    private static WeChatApiStub shared;

    private final String appId;
    private final String secret;
    private final HttpServer server;
    private long tokenLifetime = 7200;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JsonObject> followers = new LinkedHashMap<>();
    private final Map<Long, String> groups = new LinkedHashMap<>();
    private long nextGroupId = 100;
    private JsonArray menu;
    private final Set<String> tickets = new HashSet<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> oauthTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** The customer-service messages delivered, as posted. */
    public final List<String> delivered = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        WeChatApiStub stub = new WeChatApiStub(Integer.parseInt(args[0]));
        System.out.println("WeChat API stand-in on " + stub.root());
    }

    /** One stand-in for a whole test run, on a free loopback port. */
    public static synchronized WeChatApiStub shared() throws IOException {
        if (shared == null) {
            shared = new WeChatApiStub(0);
        }
        return shared;
    }

    public WeChatApiStub(int port) throws IOException {
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/config.properties")) {
            config.load(in);
        }
        appId = config.getProperty("weixin.appid");
        secret = config.getProperty("weixin.appsercurity");
        groups.put(0L, "未分组");
        follow("oFollowerAlice", "Alice", 2);
        follow("oFollowerBob", "Bob", 1);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lifetime in seconds of the access tokens issued from now on. */
    public void setTokenLifetime(long seconds) {
        // Only the expires_in value that is reported changes. Tokens in the set are never removed,
        // so an issued token stays valid for the life of the server, unlike WeChat, where an
        // access token expires after its lifetime.
        tokenLifetime = seconds;
    }

    private void follow(String openid, String nickname, int sex) {
        JsonObject user = new JsonObject();
        user.addProperty("subscribe", 1);
        user.addProperty("openid", openid);
        user.addProperty("nickname", nickname);
        user.addProperty("sex", sex);
        user.addProperty("groupid", 0);
        followers.put(openid, user);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/cgi-bin/") && !path.equals("/cgi-bin/token") && !path.equals("/cgi-bin/showqrcode")
                    && !tokens.contains(query.get("access_token"))) {
                json(exchange, error(40001, "invalid credential, access_token is invalid or not latest"));
                return;
            }
            if (path.equals("/cgi-bin/media/upload")) {
                upload(exchange, query.get("type"));
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            route(exchange, path, query, body, text);
        } catch (RuntimeException e) {
            json(exchange, error(-1, "system error: " + e));
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> query, JsonObject body, String text)
            throws IOException {
        JsonObject reply = error(0, "ok");
        String openid = body.has("openid") ? body.get("openid").getAsString() : query.get("openid");
        switch (path) {
        case "/cgi-bin/token":
            // Only appid and secret are checked here. The grant_type parameter, which WeChat
            // requires to be client_credential, is ignored.
            if (!appId.equals(query.get("appid")) || !secret.equals(query.get("secret"))) {
                reply = error(40013, "invalid appid or secret");
                break;
            }
            reply = new JsonObject();
            String token = newId();
            tokens.add(token);
            reply.addProperty("access_token", token);
            reply.addProperty("expires_in", tokenLifetime);
            break;
        case "/cgi-bin/message/custom/send":
            if (!followers.containsKey(body.get("touser").getAsString())) {
                reply = error(40003, "invalid openid");
                break;
            }
            delivered.add(text);
            System.out.println("delivered: " + text);
            break;
        case "/cgi-bin/groups/create":
            JsonObject created = body.getAsJsonObject("group");
            created.addProperty("id", nextGroupId);
            groups.put(nextGroupId++, created.get("name").getAsString());
            reply = new JsonObject();
            reply.add("group", created);
            break;
        case "/cgi-bin/groups/get":
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, String> group : groups.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("id", group.getKey());
                item.addProperty("name", group.getValue());
                item.addProperty("count", followers.values().stream()
                        .filter(user -> user.get("groupid").getAsLong() == group.getKey()).count());
                list.add(item);
            }
            reply = new JsonObject();
            reply.add("groups", list);
            break;
        case "/cgi-bin/groups/update":
            JsonObject renamed = body.getAsJsonObject("group");
            if (groups.replace(renamed.get("id").getAsLong(), renamed.get("name").getAsString()) == null) {
                reply = error(40050, "invalid group id");
            }
            break;
        case "/cgi-bin/groups/members/update":
        case "/cgi-bin/groups/getid":
        case "/cgi-bin/user/info":
            if (!followers.containsKey(openid)) {
                reply = error(40003, "invalid openid");
            } else if (path.endsWith("getid")) {
                reply = new JsonObject();
                reply.add("groupid", followers.get(openid).get("groupid"));
            } else if (path.endsWith("info")) {
                reply = followers.get(openid);
            } else if (!groups.containsKey(body.get("to_groupid").getAsLong())) {
                reply = error(40050, "invalid group id");
            } else {
                followers.get(openid).add("groupid", body.get("to_groupid"));
            }
            break;
        case "/cgi-bin/user/get":
            List<String> openids = new ArrayList<>(followers.keySet());
            openids = openids.subList(openids.indexOf(query.get("next_openid")) + 1, openids.size());
            JsonObject data = new JsonObject();
            data.add("openid", new Gson().toJsonTree(openids));
            reply = new JsonObject();
            reply.addProperty("total", followers.size());
            reply.addProperty("count", openids.size());
            reply.add("data", data);
            reply.addProperty("next_openid", openids.isEmpty() ? "" : openids.get(openids.size() - 1));
            break;
        case "/cgi-bin/menu/create":
            menu = body.getAsJsonArray("button");
            break;
        case "/cgi-bin/menu/get":
            if (menu == null) {
                reply = error(46003, "menu no exist");
                break;
            }
            JsonObject buttons = new JsonObject();
            buttons.add("button", menu);
            reply = new JsonObject();
            reply.add("menu", buttons);
            break;
        case "/cgi-bin/menu/delete":
            menu = null;
            break;
        case "/cgi-bin/qrcode/create":
            String ticket = newId();
            tickets.add(ticket);
            reply = new JsonObject();
            reply.addProperty("ticket", ticket);
            if (body.has("expire_seconds")) {
                reply.add("expire_seconds", body.get("expire_seconds"));
            }
            reply.addProperty("url", root() + "/q/" + ticket);
            break;
        case "/cgi-bin/showqrcode":
            if (!tickets.contains(query.get("ticket"))) {
                reply = error(40007, "invalid ticket");
                break;
            }
            BufferedImage blank = new BufferedImage(258, 258, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            ImageIO.write(blank, "jpg", image);
            send(exchange, 200, "image/jpeg", image.toByteArray());
            return;
        case "/cgi-bin/media/get":
            byte[] bytes = media.get(query.get("media_id"));
            if (bytes == null) {
                reply = error(40007, "invalid media_id");
                break;
            }
            send(exchange, 200, "application/octet-stream", bytes);
            return;
        case "/connect/oauth2/authorize":
            if (!appId.equals(query.get("appid"))) {
                reply = error(40013, "invalid appid");
                break;
            }
            // the follower signed in to the WeChat client is the first one
            String code = newId();
            codes.put(code, followers.keySet().iterator().next());
            String redirect = query.get("redirect_uri");
            exchange.getResponseHeaders().add("Location", redirect + (redirect.contains("?") ? "&" : "?")
                    + "code=" + code + "&state=" + query.get("state"));
            send(exchange, 302, "text/plain", new byte[0]);
            return;
        case "/sns/oauth2/access_token":
        case "/sns/oauth2/refresh_token":
            boolean byCode = path.endsWith("access_token");
            String refresh = byCode ? newId() : query.get("refresh_token");
            String user = byCode ? codes.remove(query.get("code")) : refreshTokens.get(refresh);
            if (!appId.equals(query.get("appid")) || user == null) {
                reply = byCode ? error(40029, "invalid code") : error(40030, "invalid refresh_token");
                break;
            }
            refreshTokens.put(refresh, user);
            String access = newId();
            oauthTokens.put(access, user);
            reply = new JsonObject();
            reply.addProperty("access_token", access);
            reply.addProperty("expires_in", 7200);
            reply.addProperty("refresh_token", refresh);
            reply.addProperty("openid", user);
            reply.addProperty("scope", "snsapi_base");
            break;
        case "/sns/userinfo":
            if (openid == null || !openid.equals(oauthTokens.get(query.get("access_token")))) {
                reply = error(40001, "invalid credential, access_token is invalid or not latest");
                break;
            }
            reply = followers.get(openid);
            break;
        default:
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        json(exchange, reply);
    }

    private void upload(HttpExchange exchange, String type) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = contentType.substring(contentType.indexOf("boundary=") + 9).getBytes(StandardCharsets.ISO_8859_1);
        MultipartStream parts = new MultipartStream(exchange.getRequestBody(), boundary, 4096, null);
        ByteArrayOutputStream bytes = null;
        for (boolean next = parts.skipPreamble(); next; next = parts.readBoundary()) {
            if (parts.readHeaders().contains("name=\"media\"")) {
                bytes = new ByteArrayOutputStream();
                parts.readBodyData(bytes);
            } else {
                parts.discardBodyData();
            }
        }
        if (bytes == null) {
            json(exchange, error(41005, "media data missing"));
            return;
        }
        String mediaId = newId();
        media.put(mediaId, bytes.toByteArray());
        JsonObject reply = new JsonObject();
        reply.addProperty("type", type);
        reply.addProperty("media_id", mediaId);
        reply.addProperty("created_at", System.currentTimeMillis() / 1000);
        json(exchange, reply);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", message);
        return error;
    }

    private static void json(HttpExchange exchange, JsonElement reply) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
