// Stand-in for the taxi service's backend, which can't be had here. It does the work of each address
// that the app posts to (com.og5353.user.utils.Url) on the users, messages and cab types read from a
// JSON file at start, and keeps what the app sends in memory. Two parts stand in further: the SMS
// gateway prints each code to this server's output, and the payment page is a billing stand-in that
// always answers unpaid and changes no wallet. Started as README says.
package com.og5353.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {

    private static final String[] USER_DETAIL = {"id", "name", "username", "mobile", "email", "share_key", "image", "dob", "wallet_amount", "AppToken"};

    private final JsonObject data;
    private final JsonArray users;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The support tickets filed, and each user's device token, by user id. */
    public final List<JsonObject> tickets = new CopyOnWriteArrayList<>();
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();

    public Backend(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        users = data.getAsJsonArray("users");
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = new Backend(args.length > 1 ? args[1] : "stubs/data.json").start(Integer.parseInt(args[0]));
        System.out.println("backend listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Listens on this machine's loopback address; port 0 takes a free one. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Object reply;
        synchronized (this) {
            reply = answer(path, params(exchange));
        }
        int code = reply == null ? 403 : 200;
        String type = reply instanceof JsonElement ? "application/json" : reply == null ? "text/plain" : "text/html";
        byte[] body = (reply == null ? "forbidden" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The reply to one request: JSON, an HTML page, or null where it is refused. */
    private Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "SendSMS":
                smsCodes.put(p.getOrDefault("mobile", ""), p.getOrDefault("code", ""));
                System.out.println("SMS to " + p.get("mobile") + ": " + p.get("code"));
                JsonObject sms = status("success");
                sms.addProperty("newusser", find("username", p.get("mobile")) == null ? "1" : "0");
                return sms;
            case "login":
                return login(p);
            case "GetMessages": {
                JsonObject user = user(p.get("id"), p.get("app_token"));
                JsonObject reply = new JsonObject();
                reply.add("messages", user == null ? new JsonArray() : user.get("messages"));
                return reply;
            }
            case "support_add": {
                JsonObject user = user(p.get("user_id"), p.get("app_token"));
                if (user == null || p.getOrDefault("support_text", "").trim().isEmpty()) {
                    return status("fail");
                }
                JsonObject ticket = new JsonObject();
                for (String field : new String[]{"user_id", "support_cat", "support_text"}) {
                    ticket.addProperty(field, p.get(field));
                }
                tickets.add(ticket);
                return status("success");
            }
            case "UserInformation": {
                JsonObject user = user(p.get("id"), p.get("app_token"));
                if (user == null) {
                    return null;
                }
                JsonObject reply = new JsonObject();
                reply.add("amount", user.get("wallet_amount"));
                for (String field : new String[]{"distance", "complete_travel", "final_amount", "cancel_travel"}) {
                    reply.add(field, user.get(field));
                }
                reply.add("share_user_key", user.get("share_key"));
                return reply;
            }
            case "device_token": {
                JsonObject user = user(p.get("id"), p.get("app_token"));
                if (user == null) {
                    return status("fail");
                }
                deviceTokens.put(p.get("id"), p.getOrDefault("device_token", ""));
                return status("success");
            }
            case "site":
                return page("تاکسی", "درخواست آنلاین خودرو در هر ساعت از شبانه روز.");
            case "term":
                return page("قوانین و مقررات", "کرایه هر سفر از کیف پول کاربر پرداخت می شود.");
            case "payment":
                return page("پرداخت انجام نشد", "پرداخت " + p.get("amount") + " تومان برای کاربر " + p.get("id") + " انجام نشد و کیف پول تغییری نکرد.");
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> p) {
        if (!data.get("app_token").getAsString().equals(p.get("app_token"))) {
            return failed("برنامه شما معتبر نیست.");
        }
        String username = p.getOrDefault("username", "");
        JsonObject user = find("username", username);
        if (user == null) {
            user = register(p, username);
        } else if (!user.get("password").getAsString().equals(p.get("password"))) {
            return failed("شماره همراه یا رمز عبور اشتباه است.");
        }
        JsonObject detail = new JsonObject();
        for (String field : USER_DETAIL) {
            detail.add(field, user.get(field));
        }
        JsonObject reply = status("success");
        reply.add("cabDetails", data.get("cabDetails"));
        reply.add("user_Detail", detail);
        return reply;
    }

    private JsonObject register(Map<String, String> p, String username) {
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(users.size() + 1));
        user.addProperty("name", p.getOrDefault("name", ""));
        user.addProperty("username", username);
        user.addProperty("password", p.getOrDefault("password", ""));
        user.addProperty("mobile", username);
        user.addProperty("email", "");
        user.addProperty("share_key", UUID.randomUUID().toString().substring(0, 6));
        user.addProperty("keycoupon", p.getOrDefault("keycoupon", ""));
        user.addProperty("image", "");
        user.addProperty("dob", "");
        user.addProperty("wallet_amount", 0);
        user.addProperty("AppToken", UUID.randomUUID().toString());
        user.add("distance", null);
        for (String field : new String[]{"complete_travel", "final_amount", "cancel_travel"}) {
            user.addProperty(field, 0);
        }
        user.add("messages", new JsonArray());
        users.add(user);
        return user;
    }

    private JsonObject find(String field, String value) {
        for (JsonElement user : users) {
            JsonElement own = user.getAsJsonObject().get(field);
            if (own != null && !own.isJsonNull() && own.getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user with that id, where the AppToken is that user's. */
    private JsonObject user(String id, String appToken) {
        JsonObject user = find("id", id);
        return user != null && user.get("AppToken").getAsString().equals(appToken) ? user : null;
    }

    private static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    private static JsonObject failed(String message) {
        JsonObject reply = status("failed");
        reply.addProperty("message", message);
        return reply;
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }
}
