/*
 * Stand-in for the vendor's HTTP server, the app's own backend, which cannot be had: the endpoints
 * under /oma/ that the app calls (../shared/PROJECT.md), on 127.0.0.1 port 80, with accounts given by
 * its host and tokens, profiles, synced runs and achievements and feedback kept in memory. The app's
 * fixed host name reaches it through the JVM's hosts file setting (stubs/hosts).
 */
package com.elrotor.oma.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves JSON over HTTP under the /oma/ context and keeps accounts, login tokens and feedback in
 * memory. start creates the single listener on its first call and clears all three on every call,
 * so callers run start before addAccount. A POST to user/login checks the form's email and
 * password and answers with the profile plus a fresh random token; every other path needs that
 * token in the Token header or gets 401. With the token, player reads or updates profile fields,
 * user/password changes the password when curPassword matches, player/data returns or merges runs
 * and achievements by id, and user/customer stores non-blank feedback. Request handling, account
 * setup and merge all lock the same instance, and a malformed JSON body answers 400.
 */
public class VendorServer {
    private static VendorServer running;

    /** One account: its password, profile, synced runs and achievements by id. */
    public static class Account {
        public String password;
        public final JSONObject profile = new JSONObject();
        public final Map<String, JSONObject> runs = new LinkedHashMap<>();
        public final Map<Integer, JSONObject> achievements = new LinkedHashMap<>();

        Account(String email, String password, int id) throws JSONException {
            this.password = password;
            profile.put("user_id", String.valueOf(id));
            profile.put("user_name", email.substring(0, email.indexOf('@')));
            profile.put("user_pic", "");
            profile.put("user_age", "30");
            profile.put("user_weight", "70");
            profile.put("user_height", "170");
            profile.put("user_gender", "0");
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    public final List<String> feedback = new ArrayList<>();

    /** The one server of this JVM, listening from its first call on, emptied of accounts. */
    public static synchronized VendorServer start() {
        if (running == null) {
            running = new VendorServer();
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                server.createContext("/oma/", running::handle);
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("The vendor server cannot listen on 127.0.0.1:80", e);
            }
        }
        synchronized (running) {
            running.accounts.clear();
            running.tokens.clear();
            running.feedback.clear();
        }
        return running;
    }

    public synchronized Account addAccount(String email, String password) {
        try {
            Account account = new Account(email, password, 1000 + accounts.size());
            accounts.put(email, account);
            return account;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/oma/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = "POST".equals(exchange.getRequestMethod());
        int status = 200;
        String answer = "{}";
        try {
            if (post && path.equals("user/login")) {
                Map<String, String> form = form(body);
                Account account = accounts.get(form.get("email"));
                if (account == null || !account.password.equals(form.get("password"))) {
                    status = 400;
                } else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, account);
                    answer = new JSONObject(account.profile.toString()).put("token", token).toString();
                }
            } else {
                Account account = tokens.get(exchange.getRequestHeaders().getFirst("Token"));
                if (account == null) {
                    status = 401;
                } else if (path.equals("player")) {
                    if (post) {
                        Map<String, String> form = form(body);
                        String[][] fields = {{"name", "user_name"}, {"gender", "user_gender"}, {"age", "user_age"},
                                {"weight", "user_weight"}, {"height", "user_height"}};
                        for (String[] field : fields) {
                            if (form.containsKey(field[0])) {
                                account.profile.put(field[1], form.get(field[0]));
                            }
                        }
                    } else {
                        answer = account.profile.toString();
                    }
                } else if (post && path.equals("user/password")) {
                    Map<String, String> form = form(body);
                    if (!account.password.equals(form.get("curPassword")) || form.get("newPassword") == null) {
                        status = 400;
                    } else {
                        account.password = form.get("newPassword");
                    }
                } else if (path.equals("player/data")) {
                    if (post) {
                        merge(account, new JSONObject(body));
                    } else {
                        answer = new JSONObject().put("playerId", account.profile.getString("user_id"))
                                .put("runningRecord", new JSONArray(account.runs.values()))
                                .put("achievement", new JSONArray(account.achievements.values())).toString();
                    }
                } else if (post && path.equals("user/customer")) {
                    String content = form(body).get("content");
                    if (content == null || content.trim().isEmpty()) {
                        status = 400;
                    } else {
                        feedback.add(content);
                    }
                } else {
                    status = 404;
                }
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs by runningId and achievements by achievementId; a known id is replaced. */
    public synchronized void merge(Account account, JSONObject data) throws JSONException {
        JSONArray runs = data.optJSONArray("runningRecord");
        for (int i = 0; runs != null && i < runs.length(); i++) {
            account.runs.put(runs.getJSONObject(i).getString("runningId"), runs.getJSONObject(i));
        }
        JSONArray achievements = data.optJSONArray("achievement");
        for (int i = 0; achievements != null && i < achievements.length(); i++) {
            account.achievements.put(achievements.getJSONObject(i).getInt("achievementId"), achievements.getJSONObject(i));
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
