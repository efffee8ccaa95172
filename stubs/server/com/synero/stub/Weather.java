/*
 * Serves the weather routes from weather.json and keeps each uid's favourite city ids in memory,
 * in the order they were added. Every response serializes its list to JSON and puts it under
 * items, encrypted by aes, which reads config.json again from the working directory on each call.
 */
package com.synero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Weather (weather.json): the city list, each city's weather, and each user's favourite cities
 * (at most 10, no repeats; seeded per uid). data.items is AES-encrypted as the app's AESUtils decrypts, with the
 * aesKey of src/main/assets/config.json.
 */
public class Weather implements StubServer.Module {
    static final int MAX_FAVORITES = 10;
    private final Map<String, JsonObject> cities = new LinkedHashMap<>();
    private final Map<String, JsonElement> weathers = new HashMap<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();

    @Override
    public void register(StubServer s) {
        JsonObject seed = s.seed("weather.json").getAsJsonObject();
        for (JsonElement c : seed.getAsJsonArray("cities")) cities.put(c.getAsJsonObject().get("cityid").getAsString(), c.getAsJsonObject());
        for (Map.Entry<String, JsonElement> w : seed.getAsJsonObject("weathers").entrySet()) weathers.put(w.getKey(), w.getValue());
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("favorites").entrySet()) {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement id : f.getValue().getAsJsonArray()) ids.add(id.getAsString());
            favorites.put(f.getKey(), ids);
        }
        s.route("GET", "api/v4/weathers", r -> {
            List<JsonElement> found = new ArrayList<>();
            for (String id : String.valueOf(r.p("cityids")).split(",")) {
                if (weathers.containsKey(id.trim())) found.add(weathers.get(id.trim()));
            }
            return items(found);
        });
        s.route("GET", "api/v4/weathers/citys", r -> items(cities.values()));
        s.route("GET", "api/v4/weathers/favorites", r -> {
            List<Map<String, String>> l = new ArrayList<>();
            for (String id : favoritesOf(s, r)) l.add(Collections.singletonMap("city_code", id));
            return items(l);
        });
        s.route("POST", "api/v4/weathers/favorites", r -> {
            Set<String> mine = favoritesOf(s, r);
            if (!cities.containsKey(r.p("city_code"))) throw new StubServer.ApiError(404, "城市不存在");
            if (mine.contains(r.p("city_code"))) throw new StubServer.ApiError(400, "该城市已添加");
            if (mine.size() >= MAX_FAVORITES) throw new StubServer.ApiError(400, "最多只能添加10个城市");
            mine.add(r.p("city_code"));
            return new JsonObject();
        });
        s.route("DELETE", "api/v4/weathers/favorites", r -> {
            if (!favoritesOf(s, r).remove(r.p("city_code"))) throw new StubServer.ApiError(404, "该城市未添加");
            return new JsonObject();
        });
    }

    /** The logged-in user's favourite city ids, in the order added. */
    private synchronized Set<String> favoritesOf(StubServer s, StubServer.Req r) {
        String uid = s.users.uidOf(r.params);
        if (uid == null) throw new StubServer.ApiError(401, "请先登录");
        return favorites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static Map<String, String> items(Object list) throws Exception {
        return Collections.singletonMap("items", aes(StubServer.GSON.toJson(list)));
    }

    /** AES/ECB/PKCS5Padding with config.json's aesKey, standard Base64. */
    public static String aes(String text) throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), StandardCharsets.UTF_8);
        byte[] key = JsonParser.parseString(config).getAsJsonObject().get("aesKey").getAsString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
