package com.synero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Users (seeded from users.json; password is the md5 hex the app sends) and their tokens.
 * Serves the token refresh; logins come with the personal module.
 */
public class Users implements StubServer.Module {
    static final long ACCESS_TTL = 2 * 3600 * 1000L;
    static final long REFRESH_TTL = 30 * 24 * 3600 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, JsonObject> byUid = new LinkedHashMap<>();
    private final Map<String, Token> byAccess = new HashMap<>();
    private final Map<String, Token> byRefresh = new HashMap<>();

    private static class Token {
        String uid, access, secret, refresh;
        long accessExpiry, refreshExpiry;
    }

    @Override
    public synchronized void register(StubServer s) {
        byUid.clear();
        byAccess.clear();
        byRefresh.clear();
        for (JsonElement u : s.seed("users.json").getAsJsonArray()) {
            byUid.put(u.getAsJsonObject().get("uid").getAsString(), u.getAsJsonObject());
        }
        s.route("GET", "v4/oauth/refreshtoken", r -> refresh(r.p("refresh_token")));
    }

    public synchronized JsonObject get(String uid) {
        return uid == null ? null : byUid.get(uid);
    }

    /** The first user whose field key equals value (e.g. "mobile"), or null. */
    public synchronized JsonObject find(String key, String value) {
        for (JsonObject u : byUid.values()) {
            if (u.has(key) && u.get(key).getAsString().equals(value)) return u;
        }
        return null;
    }

    /** The uid of the params' access_token, or null when it is missing, unknown or expired. */
    public synchronized String uidOf(Map<String, String> params) {
        Token t = byAccess.get(params.get("access_token"));
        return t == null || t.accessExpiry < System.currentTimeMillis() ? null : t.uid;
    }

    /** New access_token, access_token_secret and refresh_token for uid, as the login/refresh data. */
    public synchronized Map<String, Object> issueTokens(String uid) {
        Token t = new Token();
        t.uid = uid;
        t.access = randomHex();
        t.secret = randomHex();
        t.refresh = randomHex();
        t.accessExpiry = System.currentTimeMillis() + ACCESS_TTL;
        t.refreshExpiry = System.currentTimeMillis() + REFRESH_TTL;
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", t.access);
        m.put("access_token_secret", t.secret);
        m.put("refresh_token", t.refresh);
        m.put("expires_in", ACCESS_TTL / 1000);
        return m;
    }

    /** For tests: makes the access token expired, so the next request with it gets 20002. */
    public synchronized void expireAccessToken(String token) {
        Token t = byAccess.get(token);
        if (t != null) t.accessExpiry = 0;
    }

    /** Swaps a valid refresh token for new tokens; the old pair stops working. */
    private synchronized Map<String, Object> refresh(String refreshToken) {
        Token t = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (t == null || t.refreshExpiry < System.currentTimeMillis()) {
            throw new StubServer.ApiError(21020, "登录已失效，请重新登录");
        }
        byAccess.remove(t.access);
        return issueTokens(t.uid);
    }

    private static String randomHex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Adds a user under the next free uid (set into it) and returns it. */
    public synchronized JsonObject add(JsonObject u) {
        int max = 0;
        for (String uid : byUid.keySet()) max = Math.max(max, Integer.parseInt(uid));
        u.addProperty("uid", String.valueOf(max + 1));
        byUid.put(String.valueOf(max + 1), u);
        return u;
    }

    /** A snapshot of all users. */
    public synchronized java.util.List<JsonObject> all() {
        return new java.util.ArrayList<>(byUid.values());
    }
}
