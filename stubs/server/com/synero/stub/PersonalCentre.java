package com.synero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Personal centre, the "my" tab and its screens: the profile with its counters (credit, card,
 * balance in cents from the user's yuan) and edits (nickname, sex, birthday, avatar, groups), groups (tags), FAQ,
 * feedback talk, invitation and special invite codes, the message centre (v5 and the old v4
 * one) and the article and video collections. Per-user state lives on the user objects of
 * {@link Users}, seeded from personal_centre.json's "users"; the profile route replaces the one
 * of {@link Personal} (registered later, it wins).
 */
public class PersonalCentre implements StubServer.Module {
    private Users users;
    private JsonObject seed;
    /** Uploaded avatars: file name -> JPEG bytes. */
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** The special invite code bound on this phone (the record request names no user or device). */
    private String specialCode;
    private int nextId = 1000;

    @Override
    public void register(StubServer s) {
        users = s.users;
        seed = s.seed("personal_centre.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("users").entrySet()) {
            JsonObject u = users.get(e.getKey());
            if (u != null) e.getValue().getAsJsonObject().entrySet().forEach(f -> u.add(f.getKey(), f.getValue()));
        }
        s.route("GET", "v4/users/profile", r -> profile(me(r)));
        s.route("POST", "v4/users/profile", r -> {
            JsonObject u = me(r);
            if (!r.has("nick_name")) throw new StubServer.ApiError(22001, "昵称不能为空");
            for (String k : new String[]{"nick_name", "real_name", "gender", "birthday", "idcard", "from_invite_code"}) {
                if (r.params.containsKey(k)) u.addProperty(k, r.p(k));
            }
            return new JsonObject();
        });
        s.route("POST", "v4/users/avatar", r -> {
            JsonObject u = me(r);
            if (!r.has("file")) throw new StubServer.ApiError(40001, "请选择要上传的图片");
            String name = u.get("uid").getAsString() + "-" + (++nextId) + ".jpg";
            avatars.put(name, Base64.getMimeDecoder().decode(r.p("file")));
            u.addProperty("avatar", s.base + "avatars/" + name);
            return new JsonObject();
        });
        s.route("GET", "avatars/{name}", r -> {
            byte[] b = avatars.get(r.p("name"));
            if (b == null) throw new StubServer.ApiError(404, "文件不存在");
            return new StubServer.Raw("image/jpeg", b);
        });
        s.route("GET", "v4/groups", r -> StubServer.page(StubServer.list(seed.getAsJsonArray("groups")), 1, 100));
        s.route("GET", "v4/groups/relation", r -> StubServer.page(StubServer.list(array(me(r), "groups")), 1, 100));
        s.route("POST", "v4/groups/relation", r -> {
            JsonObject u = me(r);
            List<String> ids = Arrays.asList(String.valueOf(r.p("gid")).split(","));
            JsonArray groups = new JsonArray();
            for (JsonElement g : seed.getAsJsonArray("groups")) {
                if (ids.contains(g.getAsJsonObject().get("id").getAsString())) groups.add(g);
            }
            if (groups.size() == 0) throw new StubServer.ApiError(22002, "请选择标签");
            u.add("groups", groups);
            return new JsonObject();
        });
        s.route("GET", "v4/faq", r -> seed.getAsJsonArray("faq"));
        s.route("GET", "v4/feedback", r -> {
            List<JsonElement> talk = StubServer.list(array(me(r), "feedback"));
            java.util.Collections.reverse(talk);
            // page 1 holds the latest messages; each page is oldest first
            Map<String, Object> page = StubServer.page(talk, r.i("page", 1), 20);
            java.util.Collections.reverse((List<?>) page.get("list"));
            return page;
        });
        s.route("POST", "v4/feedback", r -> {
            if (!r.has("content")) throw new StubServer.ApiError(22003, "请输入反馈内容");
            JsonObject u = users.get(users.uidOf(r.params));
            JsonObject item = new JsonObject();
            item.addProperty("type", "0");
            item.addProperty("content", r.p("content"));
            item.addProperty("avatar", u == null ? "" : str(u, "avatar"));
            item.addProperty("mobile", String.valueOf(r.params.getOrDefault("mobile", "")));
            item.addProperty("created_at", now());
            // A talk needs a user; a logged-out sender's feedback is kept on its own list.
            array(u == null ? seed : u, "feedback").add(item);
            return new JsonObject();
        });
        s.route("GET", "v4/users/invitation", r -> {
            JsonObject u = me(r);
            if (!u.has("invite_code")) u.addProperty("invite_code", "YQ" + u.get("uid").getAsString() + (1000 + u.get("uid").getAsInt() * 37));
            String code = u.get("invite_code").getAsString();
            int total = 0;
            for (JsonObject o : users.all()) if (code.equals(str(o, "from_invite_code"))) total++;
            JsonObject m = seed.getAsJsonObject("invitation").deepCopy();
            m.addProperty("code", code);
            m.addProperty("total", String.valueOf(total));
            return m;
        });
        s.route("GET", "v4/invitecodes/sp/record", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", specialCode);
            return m;
        });
        s.route("POST", "v4/invitecodes/sp/bind", r -> {
            if (specialCode != null) throw new StubServer.ApiError(22004, "已绑定特邀码");
            boolean known = false;
            for (JsonElement c : seed.getAsJsonArray("special_codes")) known |= c.getAsString().equalsIgnoreCase(String.valueOf(r.p("code")));
            if (!known) throw new StubServer.ApiError(22005, "特邀码不存在");
            specialCode = r.p("code");
            return new JsonObject();
        });
        // v5 message centre: is_sys "1" notices, "2" system; clear's msg_type "2" notices, "1" system.
        s.route("GET", "v5/message", r -> StubServer.page(messages(me(r), "2".equals(r.p("is_sys"))), r.i("cur_page", 1), r.i("per_page", 20)));
        s.route("PUT", "v5/message/{client_id}/{id}/read", r -> read(me(r), Arrays.asList(r.p("id"))));
        s.route("PUT", "v5/message/{client_id}/readall", r -> read(me(r), null));
        s.route("DELETE", "v5/message/{client_id}/{id}", r -> remove(array(me(r), "messages"), r.p("id")));
        // Registered after the {id} route, so "clear" is matched first.
        s.route("DELETE", "v5/message/{client_id}/clear", r -> {
            boolean sys = "1".equals(r.p("msg_type"));
            removeIf(array(me(r), "messages"), m -> m.get("sys").getAsBoolean() == sys);
            return new JsonObject();
        });
        s.route("GET", "v5/message/has-new-message", r -> {
            int unread = 0;
            for (JsonElement m : array(me(r), "messages")) unread += "0".equals(str(m.getAsJsonObject(), "is_read")) ? 1 : 0;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("has_new_message", unread);
            return m;
        });
        // The old (v4) message centre reads the same messages: sys_msg "0" notices, "1" system.
        s.route("GET", "v4/users/messages", r -> {
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement e : messages(me(r), "1".equals(r.p("sys_msg")))) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.add("url", m.get("dispatch"));
                m.add("created_at", m.get("received_at"));
                l.add(m);
            }
            return StubServer.page(l, r.i("page", 1), 20);
        });
        s.route("GET", "v4/users/readmessages", r -> {
            read(me(r), Arrays.asList(r.p("id")));
            return "ok";
        });
        s.route("DELETE", "v4/users/messages", r -> remove(array(me(r), "messages"), r.p("id")));
        s.route("GET", "api/v1/news_collections", r -> StubServer.page(StubServer.list(array(me(r), "news_collections")), r.i("current_page", 1), 20));
        s.route("DELETE", "api/v1/news/{ids}/collections", r -> remove(array(me(r), "news_collections"), r.p("ids")));
        s.route("GET", "api/v4/vods/collects/{client_id}/{page}/20", r -> StubServer.page(StubServer.list(array(me(r), "vod_collections")), r.i("page", 1), 20));
        s.route("POST", "api/v4/vods/cancel-collect/{client_id}", r -> remove(array(me(r), "vod_collections"), r.p("vod_ids")));
    }

    private Map<String, Object> profile(JsonObject u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"nick_name", "avatar", "birthday", "gender", "real_name", "idcard", "invite_code", "from_invite_code"}) {
            m.put(k, str(u, k));
        }
        m.put("vocation_id", 0);
        JsonArray groups = array(u, "groups");
        m.put("has_group", groups.size() > 0 ? "1" : "0");
        m.put("groups", groups);
        for (String k : new String[]{"credit", "card"}) m.put(k, u.has(k) ? u.get(k).getAsString() : "0");
        // The user's balance is kept in yuan ("12.34", as Pay spends it); the page reads cents.
        m.put("balance", Wallet.balance(u).movePointRight(2).toBigInteger().toString());
        return m;
    }

    private List<JsonElement> messages(JsonObject u, boolean sys) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement m : array(u, "messages")) if (m.getAsJsonObject().get("sys").getAsBoolean() == sys) l.add(m);
        return l;
    }

    /** Marks the messages with these ids (all when null) read. */
    private Object read(JsonObject u, List<String> ids) {
        for (JsonElement m : array(u, "messages")) {
            if (ids == null || ids.contains(str(m.getAsJsonObject(), "id"))) m.getAsJsonObject().addProperty("is_read", "1");
        }
        return new JsonObject();
    }

    /** Removes the items whose id is in the comma-separated ids. */
    private static Object remove(JsonArray items, String ids) {
        List<String> l = Arrays.asList(String.valueOf(ids).split(","));
        if (!removeIf(items, e -> l.contains(str(e, "id")))) throw new StubServer.ApiError(404, "内容不存在");
        return new JsonObject();
    }

    private static boolean removeIf(JsonArray a, java.util.function.Predicate<JsonObject> p) {
        boolean any = false;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (p.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                any = true;
            }
        }
        return any;
    }

    private static JsonArray array(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private JsonObject me(StubServer.Req r) {
        JsonObject u = users.get(users.uidOf(r.params));
        if (u == null) throw new StubServer.ApiError(20001, "请先登录");
        return u;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
