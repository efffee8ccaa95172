package com.synero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The forum (晒吧, ShaiBarApi): circles, topics, threads with their floors and replies, likes,
 * favourites, unread-reply notices, reports and the gifts sent to a thread, per user (shaibar.json).
 */
public class Forum implements StubServer.Module {
    static final int PER_PAGE = 5;

    private StubServer s;
    private JsonObject seed;
    private final List<JsonObject> threads = new ArrayList<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>(), favs = new HashMap<>(), postLikes = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    /** Reports as stored: uid, post_id, reason_id. */
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private int nextPostId;

    @Override
    public void register(StubServer s) {
        this.s = s;
        seed = s.seed("shaibar.json").getAsJsonObject();
        seed.getAsJsonArray("threads").forEach(t -> threads.add(t.getAsJsonObject()));
        seed.getAsJsonArray("posts").forEach(p -> add(p.getAsJsonObject()));
        nextPostId = posts.size() + 1;

        s.route("GET", "v4/shaibar/asking", r -> seed.get("asking"));
        s.route("GET", "v4/shaibar/quanzi", r -> map("quanzi", map("title", "热门圈子", "items", circles())));
        s.route("GET", "v4/shaibar/home", r -> home(r, false));
        s.route("GET", "v4/shaibar/index", r -> home(r, true));
        s.route("GET", "v4/shaibar/config", r -> seed.get("config"));
        s.route("GET", "v4/shaibar/notice", r -> map("new_replies", String.valueOf(unread.getOrDefault(uid(r), 0))));
        s.route("POST", "v4/shaibar/notice/cancel", r -> {
            unread.remove(uid(r));
            throw new Done("已忽略");
        });
        s.route("GET", "v4/shaibar/circles/{id}/threads", r -> StubServer.page(list(
                t -> str(t, "cate_id").equals(r.p("id")), "hot".equals(r.p("sort")) ? hot() : newest()), r.i("page", 1), PER_PAGE));
        s.route("GET", "v4/shaibar/topics/{id}/threads", r -> {
            JsonObject topic = find(seed.getAsJsonArray("topics"), r.p("id"));
            if (topic == null) throw new StubServer.ApiError(404, "话题不存在");
            Map<String, Object> m = StubServer.page(list(t -> topicIds(t).contains(r.p("id")), newest()), r.i("page", 1), PER_PAGE);
            m.put("topic", topic(topic));
            return m;
        });
        s.route("GET", "v4/shaibar/threads/{id}", r -> detail(r));
        s.route("POST", "v4/shaibar/threads/{id}/like", r -> {
            if (!set(likes, thread(r.p("id")).get("id").getAsString()).add(login(r))) throw new StubServer.ApiError(40301, "已经赞过了");
            throw new Done("点赞成功");
        });
        s.route("POST", "v4/shaibar/threads/{id}/collect", r -> {
            String uid = login(r);
            Set<String> f = set(favs, thread(r.p("id")).get("id").getAsString());
            throw new Done(f.remove(uid) ? "已取消收藏" : f.add(uid) ? "收藏成功" : "");
        });
        s.route("POST", "v4/shaibar/threads/{id}/posts", this::reply);
        s.route("POST", "v4/shaibar/posts/{id}/like", r -> {
            String uid = login(r);
            if (findPost(r.p("id")) == null) throw new StubServer.ApiError(404, "评论不存在");
            if (!set(postLikes, r.p("id")).add(uid)) throw new StubServer.ApiError(40301, "已经赞过了");
            throw new Done("点赞成功");
        });
        s.route("GET", "v4/shaibar/my/threads", r -> {
            String uid = login(r);
            return StubServer.page(listItems(r, list(t -> str(t, "uid").equals(uid), newest())), r.i("page", 1), PER_PAGE);
        });
        s.route("GET", "v4/shaibar/my/favs", r -> {
            String uid = login(r);
            return StubServer.page(listItems(r, list(t -> set(favs, str(t, "id")).contains(uid), newest())), r.i("page", 1), PER_PAGE);
        });
        s.route("DELETE", "v4/shaibar/my/threads/{id}", r -> {
            JsonObject t = thread(r.p("id"));
            if (!str(t, "uid").equals(login(r))) throw new StubServer.ApiError(40302, "只能删除自己的帖子");
            t.addProperty("deleted", true);
            throw new Done("删除成功");
        });
        s.route("DELETE", "v4/shaibar/my/favs/{id}", r -> {
            set(favs, r.p("id")).remove(login(r));
            throw new Done("已取消收藏");
        });
        s.route("GET", "v4/shaibar/my/comments", r -> {
            String uid = login(r);
            List<Object> l = new ArrayList<>();
            for (JsonObject p : reversed(posts)) {
                JsonObject t = findThread(str(p, "thread_id"));
                if (t != null && str(p, "uid").equals(uid)) l.add(map("thread_id", str(t, "id"), "thread_content", str(t, "content"),
                        "created_at", str(p, "created_at"), "content", str(p, "content")));
            }
            return StubServer.page(l, r.i("page", 1), PER_PAGE);
        });
        s.route("GET", "v4/shaibar/my/replies", r -> {
            String uid = login(r);
            List<Object> l = new ArrayList<>();
            for (JsonObject p : reversed(posts)) {
                JsonObject t = findThread(str(p, "thread_id")), to = findPost(str(p, "pid"));
                String toUid = to != null ? str(to, "uid") : t == null ? "" : str(t, "uid");
                if (t != null && toUid.equals(uid) && !str(p, "uid").equals(uid)) l.add(map("thread_id", str(t, "id"),
                        "thread_content", str(t, "content"), "nack_name", nick(str(p, "uid")), "avatar", avatar(str(p, "uid")),
                        "created_at", str(p, "created_at"), "content", str(p, "content"), "comment_content", to == null ? "" : str(to, "content")));
            }
            return StubServer.page(l, r.i("page", 1), PER_PAGE);
        });
        s.route("POST", "v4/shaibar/reports", r -> {
            String uid = login(r);
            if (!r.has("reason_id")) throw new StubServer.ApiError(40001, "请选择举报理由");
            reports.add((map("uid", uid, "post_id", r.p("post_id"), "reason_id", r.p("reason_id"))));
            throw new Done("举报成功");
        });
        s.route("GET", "v4/credit/rewards", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("rewards")) {
                JsonObject w = e.getAsJsonObject();
                if (str(w, "thread_id").equals(r.p("id"))) l.add(map("avatar", avatar(str(w, "uid")), "nick_name", nick(str(w, "uid")),
                        "send_time", str(w, "send_time"), "prize_title", str(w, "prize_title"), "prize_num", str(w, "prize_num"), "cash_price", str(w, "cash_price")));
            }
            return StubServer.page(l, r.i("page", 1), r.i("per_page", 20));
        });
    }

    // ---------------------------------------------------------------- handlers

    /** The home list: threads (top_id first, then pinned, then by order "new" or by latest reply), topics, and circles for the index. */
    private Object home(StubServer.Req r, boolean withCircles) {
        String top = r.p("top_id") == null ? "" : r.p("top_id");
        Comparator<JsonObject> order = Comparator.comparing((JsonObject t) -> !str(t, "id").equals(top))
                .thenComparing(t -> !"1".equals(str(t, "is_top")))
                .thenComparing("new".equals(r.p("order")) ? newest() : Comparator.comparing(this::lastReply).reversed());
        Map<String, Object> m = map("baoliao", StubServer.page(list(t -> true, order), r.i("page", 1), PER_PAGE),
                "topics", map("title", "热门话题", "items", list(seed.getAsJsonArray("topics")).stream().map(this::topic).collect(Collectors.toList())));
        if (withCircles) m.put("categorys", map("items", circles()));
        return m;
    }

    private Object detail(StubServer.Req r) {
        JsonObject t = thread(r.p("id"));
        String uid = s.users.uidOf(r.params), id = str(t, "id");
        Map<String, Object> head = item(t);
        head.putAll(map("thread_id", id, "nickname", nick(str(t, "uid")), "title", "", "created_at", str(t, "released_at"),
                "replies", String.valueOf(floors(id).size()), "like_ct", String.valueOf(set(likes, id).size()),
                "is_collected", set(favs, id).contains(uid) ? "1" : "0", "images", images(t), "video", media(t)));
        List<Object> items = new ArrayList<>();
        items.add(head);
        for (JsonObject p : reversed(floors(id))) {
            Map<String, Object> floor = post(p);
            floor.putAll(map("nickname", nick(str(p, "uid")), "avatar", avatar(str(p, "uid"))));
            floor.put("others", reversed(posts).stream().filter(o -> str(o, "top_pid").equals(str(p, "id"))).map(this::post).collect(Collectors.toList()));
            items.add(floor);
        }
        Map<String, Object> m = StubServer.page(items, 1, Math.max(1, items.size()));
        m.put("admin_reply_data", t.get("admin_reply"));
        return m;
    }

    /** A comment on the thread (pid "0") or a reply to a comment; the one replied to gets a notice. */
    private Object reply(StubServer.Req r) {
        String uid = login(r);
        JsonObject t = findThread(r.p("id"));
        if (t == null) throw new StubServer.ApiError(40401, "帖子已删除，无法回复");
        if (!r.has("content") || r.p("content").trim().isEmpty()) throw new StubServer.ApiError(40001, "输入内容不能为空");
        String pid = r.has("pid") ? r.p("pid") : "0";
        JsonObject to = "0".equals(pid) ? null : findPost(pid);
        if (!"0".equals(pid) && (to == null || !str(to, "thread_id").equals(str(t, "id")))) throw new StubServer.ApiError(40402, "评论已删除，无法回复");
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(nextPostId++));
        p.addProperty("thread_id", str(t, "id"));
        p.addProperty("pid", pid);
        p.addProperty("uid", uid);
        p.addProperty("content", r.p("content").trim());
        p.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        add(p);
        String toUid = to == null ? str(t, "uid") : str(to, "uid");
        if (!toUid.equals(uid)) unread.merge(toUid, 1, Integer::sum);
        return post(p);
    }

    // ---------------------------------------------------------------- shapes

    /** A thread as the lists show it (ShaiBarThreadsDetailBean). */
    private Map<String, Object> item(JsonObject t) {
        String id = str(t, "id");
        List<JsonObject> all = reversed(posts).stream().filter(p -> str(p, "thread_id").equals(id)).collect(Collectors.toList());
        return map("id", id, "author", nick(str(t, "uid")), "avatar", avatar(str(t, "uid")), "content", str(t, "content"),
                "type", str(t, "type"), "is_top", t.has("is_top") ? str(t, "is_top") : "0", "topic_tags", tags(t),
                "released_at", str(t, "released_at"), "share_link", s.base + "shaibar/threads/" + id, "media", str(t, "media"),
                "media_thumb", str(t, "media_thumb"), "media_len", t.has("media_len") ? str(t, "media_len") : "0",
                "comments_ct", String.valueOf(all.size()), "likes_ct", String.valueOf(set(likes, id).size()),
                "image_data", images(t), "comments", all.stream().limit(3).map(this::post).collect(Collectors.toList()));
    }

    /** A thread as "my threads" and "my favourites" show it (ShaiBarListItemBean). */
    private List<Object> listItems(StubServer.Req r, List<Object> threadItems) {
        String uid = s.users.uidOf(r.params);
        List<Object> l = new ArrayList<>();
        for (Object o : threadItems) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
            JsonObject t = findThread((String) m.get("id"));
            m.putAll(map("nickname", m.get("author"), "like_ct", m.get("likes_ct"), "replies", m.get("comments_ct"),
                    "is_liked", set(likes, str(t, "id")).contains(uid) ? "1" : "0", "posts_data", m.get("comments"), "videos", media(t),
                    "images", images(t).stream().map(i -> i.get("image").getAsString()).collect(Collectors.toList())));
            l.add(m);
        }
        return l;
    }

    /** A comment or reply (ShaiBarPostsDataBean); to_author is set on replies inside a floor. */
    private Map<String, Object> post(JsonObject p) {
        JsonObject to = findPost(str(p, "pid"));
        return map("id", str(p, "id"), "thread_id", str(p, "thread_id"), "pid", str(p, "pid"), "top_pid", str(p, "top_pid"),
                "author", nick(str(p, "uid")), "to_author", to == null || str(to, "top_pid").equals("0") ? "" : nick(str(to, "uid")),
                "content", str(p, "content"), "created_at", str(p, "created_at"), "released_at", str(p, "created_at"),
                "like_ct", String.valueOf(set(postLikes, str(p, "id")).size()));
    }

    private Map<String, Object> topic(JsonElement e) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        long people = threads.stream().filter(t -> !t.has("deleted") && topicIds(t).contains(str(o, "id"))).map(t -> str(t, "uid")).distinct().count();
        o.addProperty("join_people", String.valueOf(people));
        return StubServer.GSON.fromJson(o, Map.class);
    }

    private List<Object> circles() {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("circles")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("threads_ct", String.valueOf(threads.stream().filter(t -> !t.has("deleted") && str(t, "cate_id").equals(str(c, "id"))).count()));
            l.add(c);
        }
        return l;
    }

    // ---------------------------------------------------------------- helpers

    private List<Object> list(java.util.function.Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        return threads.stream().filter(t -> !t.has("deleted")).filter(keep).sorted(order).map(this::item).collect(Collectors.toList());
    }

    private Comparator<JsonObject> newest() {
        return Comparator.comparing((JsonObject t) -> str(t, "released_at")).reversed();
    }

    private Comparator<JsonObject> hot() {
        return Comparator.comparing((JsonObject t) -> set(likes, str(t, "id")).size() + floors(str(t, "id")).size()).reversed().thenComparing(newest());
    }

    private String lastReply(JsonObject t) {
        return posts.stream().filter(p -> str(p, "thread_id").equals(str(t, "id"))).map(p -> str(p, "created_at")).max(String::compareTo).orElse(str(t, "released_at"));
    }

    /** The top-level comments of a thread, oldest first. */
    private List<JsonObject> floors(String threadId) {
        return posts.stream().filter(p -> str(p, "thread_id").equals(threadId) && "0".equals(str(p, "pid"))).collect(Collectors.toList());
    }

    private JsonObject thread(String id) {
        JsonObject t = findThread(id);
        if (t == null) throw new StubServer.ApiError(40401, "帖子不存在或已删除");
        return t;
    }

    private JsonObject findThread(String id) {
        JsonObject t = find(threads, id);
        return t == null || t.has("deleted") ? null : t;
    }

    /** Stores a post with its top_pid: "0" for a floor, the floor's id for a reply inside it. */
    private void add(JsonObject p) {
        JsonObject parent = findPost(str(p, "pid"));
        p.addProperty("top_pid", parent == null ? "0" : "0".equals(str(parent, "top_pid")) ? str(parent, "id") : str(parent, "top_pid"));
        posts.add(p);
    }

    private JsonObject findPost(String id) {
        return find(posts, id);
    }

    private static JsonObject find(Iterable<? extends JsonElement> l, String id) {
        for (JsonElement e : l) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private List<JsonObject> reversed(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>(l);
        java.util.Collections.reverse(r);
        return r;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private List<JsonObject> images(JsonObject t) {
        return t.has("images") ? list(t.getAsJsonArray("images")) : new ArrayList<>();
    }

    private List<String> media(JsonObject t) {
        List<String> l = new ArrayList<>();
        if (t.has("media")) l.add(str(t, "media"));
        return l;
    }

    private Set<String> topicIds(JsonObject t) {
        Set<String> ids = new HashSet<>();
        if (t.has("topic_ids")) t.getAsJsonArray("topic_ids").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    private String tags(JsonObject t) {
        StringBuilder sb = new StringBuilder();
        for (String id : topicIds(t)) {
            JsonObject topic = find(seed.getAsJsonArray("topics"), id);
            if (topic != null) sb.append('#').append(str(topic, "title")).append('#');
        }
        return sb.toString();
    }

    private static Set<String> set(Map<String, Set<String>> m, String key) {
        return m.computeIfAbsent(key, k -> new HashSet<>());
    }

    private String uid(StubServer.Req r) {
        return String.valueOf(s.users.uidOf(r.params));
    }

    private String login(StubServer.Req r) {
        String uid = s.users.uidOf(r.params);
        if (uid == null) throw new StubServer.ApiError(20001, "请先登录");
        return uid;
    }

    private String nick(String uid) {
        JsonObject u = s.users.get(uid);
        return u == null ? "" : str(u, "nick_name");
    }

    private String avatar(String uid) {
        JsonObject u = s.users.get(uid);
        return u == null ? "" : str(u, "avatar");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A success answered with code 0, no data and a message the app shows. */
    static class Done extends StubServer.ApiError {
        Done(String message) {
            super(0, message);
        }
    }
}
