package com.synero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events (saasactivity, activities.json): the filter groups, the list filtered by state, area and
 * tag (id "0" or none: no filter; state "0" is "hot", every event by views), the users' joined and
 * favourite events, and each event's page.
 */
public class Events implements StubServer.Module {
    static final int PER_PAGE = 6;

    @Override
    public void register(StubServer s) {
        JsonObject seed = s.seed("activities.json").getAsJsonObject();
        JsonObject tags = seed.getAsJsonObject("tags");
        JsonObject groups = tags.getAsJsonObject("0");
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            byId.put(it.get("id").getAsString(), item(s, it, groups));
        }
        s.route("GET", "v4/activities/tags", r -> {
            JsonObject g = tags.getAsJsonObject(String.valueOf(r.p("type")));
            JsonObject m = new JsonObject();
            for (String k : new String[]{"state", "area", "tag"}) {
                JsonObject group = new JsonObject();
                group.add("items", g == null ? new JsonArray() : g.getAsJsonArray(k));
                m.add(k, group);
            }
            return m;
        });
        s.route("GET", "v4/activities", r -> {
            String state = filter(r.p("state")), area = filter(r.p("area")), tag = filter(r.p("tag"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject it : byId.values()) {
                if ((state == null || state.equals(it.get("state").getAsString()))
                        && (area == null || area.equals(it.get("area").getAsString()))
                        && (tag == null || it.getAsJsonArray("tag_ids").contains(new JsonPrimitive(tag)))) {
                    found.add(it);
                }
            }
            if (state == null) found.sort(Comparator.comparingInt((JsonObject it) -> -it.get("views").getAsInt()));
            return StubServer.page(found, r.i("page", 1), PER_PAGE);
        });
        s.route("GET", "v4/activities/favorites", r -> mine(s, r, seed.getAsJsonObject("favorites"), byId));
        s.route("GET", "v4/activities/joined", r -> mine(s, r, seed.getAsJsonObject("joined"), byId));
        s.route("GET", "v4/activities/{id}/page", r -> {
            JsonObject it = byId.get(r.p("id"));
            if (it == null) throw new StubServer.ApiError(404, "活动不存在");
            String html = "<html><body><h1>" + it.get("name").getAsString() + "</h1><p>" + it.get("state_txt").getAsString()
                    + " · " + it.get("area_txt").getAsString() + " · " + it.get("started_at").getAsString() + "</p></body></html>";
            return new StubServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String filter(String id) {
        return id == null || id.isEmpty() || id.equals("0") ? null : id;
    }

    /** The seed event as the app reads it: texts and state colour from the filter groups. */
    private static JsonObject item(StubServer s, JsonObject seed, JsonObject groups) {
        JsonObject it = seed.deepCopy();
        JsonObject state = find(groups, "state", it.get("state").getAsString());
        it.addProperty("url", s.base + "v4/activities/" + it.get("id").getAsString() + "/page");
        it.add("image_url", it.get("image"));
        it.add("list_big_image", it.get("image"));
        it.add("state_txt", state.get("name"));
        it.add("state_color", state.get("color"));
        it.add("area_txt", find(groups, "area", it.get("area").getAsString()).get("name"));
        JsonArray txt = new JsonArray();
        for (JsonElement t : it.getAsJsonArray("tags")) txt.add(find(groups, "tag", t.getAsString()).get("name"));
        it.add("tag_ids", it.remove("tags"));
        JsonObject t = new JsonObject();
        t.add("txt", txt);
        it.add("tags", t);
        return it;
    }

    private static JsonObject find(JsonObject groups, String group, String id) {
        for (JsonElement e : groups.getAsJsonArray(group)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new IllegalStateException("no " + group + " " + id);
    }

    /** The signed-in user's events of one kind (joined or favourites), newest first. */
    private static Object mine(StubServer s, StubServer.Req r, JsonObject byUser, Map<String, JsonObject> byId) {
        String uid = s.users.uidOf(r.params);
        if (uid == null) throw new StubServer.ApiError(20001, "请先登录");
        List<JsonObject> found = new ArrayList<>();
        JsonArray ids = byUser.getAsJsonArray(uid);
        for (int i = ids == null ? -1 : ids.size() - 1; i >= 0; i--) found.add(byId.get(ids.get(i).getAsString()));
        return StubServer.page(found, r.i("page", 1), PER_PAGE);
    }
}
