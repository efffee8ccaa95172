package com.synero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The news host (news.json): channels, lists, album detail, search, per-user favourites and
 * comments, and the article and comment web pages. Every api_v1 reply is the envelope, encoded
 * with {@link Authcode}. The user is the one of the access_token the app adds when logged in.
 */
public class News implements StubServer.Module {
    static final int PER_PAGE = 10;
    private StubServer s;
    private JsonObject categories;
    private final Map<String, JsonObject> news = new LinkedHashMap<>();
    private List<JsonElement> hotWords;
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, Set<String>> favs = new LinkedHashMap<>();

    /** A success whose message the app shows. */
    private static class Said {
        final String message;

        Said(String message) {
            this.message = message;
        }
    }

    @Override
    public void register(StubServer s) {
        this.s = s;
        JsonObject seed = s.seed("news.json").getAsJsonObject();
        categories = seed.getAsJsonObject("categories");
        for (JsonElement n : seed.getAsJsonArray("news")) news.put(n.getAsJsonObject().get("id").getAsString(), n.getAsJsonObject());
        hotWords = StubServer.list(seed.getAsJsonArray("hot_words"));
        for (JsonElement c : seed.getAsJsonArray("comments")) comments.add(c.getAsJsonObject());
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("favs").entrySet()) {
            Set<String> ids = new LinkedHashSet<>();
            f.getValue().getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
            favs.put(f.getKey(), ids);
        }
        post("api_v1/category/index", r -> {
            JsonElement c = categories.get(r.has("pid") ? r.p("pid") : "1");
            if (c == null) throw new StubServer.ApiError(1001, "栏目不存在");
            return c;
        });
        post("api_v1/news/newslist", r -> items(n -> n.get("cid").getAsString().equals(r.p("cid")), r.i("page", 1), PER_PAGE));
        post("api_v1/news/newsdetail", r -> detail(find(r.p("id"))));
        post("api_v1/news/getrelationnewsbyid", r -> {
            JsonObject self = find(r.p("id"));
            return items(n -> n != self && n.get("type").equals(self.get("type")), 1, r.i("num", 3));
        });
        post("api_v1/Comment/onadd", this::comment);
        post("api_v1/search/hot_search_tag", r -> StubServer.page(hotWords, 1, hotWords.size()));
        post("api_v1/search/newslist", r -> {
            String kwd = String.valueOf(r.p("kwd")).trim();
            return items(n -> !kwd.isEmpty() && n.get("title").getAsString().contains(kwd), r.i("page", 1), PER_PAGE);
        });
        post("api_v1/favs/onadd", r -> {
            favsOf(r).add(find(r.p("news_id")).get("id").getAsString());
            return "1";
        });
        post("api_v1/favs/ondel", r -> favsOf(r).remove(r.p("news_id")) ? "1" : "0");
        post("api_v1/favs/oncheck", r -> favsOf(r).contains(r.p("news_id")) ? "1" : "0");
        post("api_v1/favs/myfavs", r -> {
            List<String> ids = new ArrayList<>(favsOf(r));
            Collections.reverse(ids);
            List<JsonElement> l = new ArrayList<>();
            for (String id : ids) if (news.containsKey(id)) l.add(item(news.get(id)));
            return StubServer.page(l, r.i("page", 1), PER_PAGE);
        });
        post("api_v1/comment/my_comment", r -> myComments(uid(r), false, r.i("page", 1)));
        post("api_v1/comment/receive_comment", r -> myComments(uid(r), true, r.i("page", 1)));
        s.route("GET", "web/news/detail/{id}", r -> article(find(r.p("id"))));
        s.route("GET", "web/comment/common_list/{city}/{id}", r -> commentPage(find(r.p("id"))));
    }

    /** Serves POST path with the Authcode-encoded envelope of the handler's data or error. */
    private void post(String path, StubServer.Handler h) {
        s.route("POST", path, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", 200);
            try {
                Object data = h.handle(r);
                m.put("code", 0);
                m.put("message", data instanceof Said ? ((Said) data).message : "");
                m.put("data", data instanceof Said ? "1" : data);
            } catch (StubServer.ApiError e) {
                m.put("code", e.code);
                m.put("message", e.getMessage());
            }
            String body = Authcode.encode(StubServer.GSON.toJson(m), 0);
            return new StubServer.Raw("text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        });
    }

    private synchronized Map<String, Object> items(Predicate<JsonObject> f, int page, int perPage) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonObject n : news.values()) if (f.test(n)) l.add(item(n));
        return StubServer.page(l, page, Math.max(1, perPage));
    }

    private JsonObject find(String id) {
        JsonObject n = id == null ? null : news.get(id);
        if (n == null) throw new StubServer.ApiError(1002, "内容不存在");
        return n;
    }

    private String uid(StubServer.Req r) {
        String uid = s.users.uidOf(r.params);
        if (uid == null) throw new StubServer.ApiError(1003, "请先登录");
        return uid;
    }

    private synchronized Set<String> favsOf(StubServer.Req r) {
        return favs.computeIfAbsent(uid(r), k -> new LinkedHashSet<>());
    }

    /** A list row (news.model.NewsItem): albums open the album screen, articles their web page. */
    private JsonObject item(JsonObject n) {
        JsonObject o = new JsonObject();
        String id = n.get("id").getAsString(), title = n.get("title").getAsString();
        o.addProperty("title", title);
        o.add("pics", n.get("pics"));
        o.addProperty("tag", n.get("tag").getAsString());
        o.addProperty("tag_color", "#1E88E5");
        o.addProperty("show_type", n.get("show_type").getAsString());
        o.addProperty("release_time", n.get("release_time").getAsString());
        o.addProperty("views", n.get("views").getAsString());
        o.addProperty("comment_num", n.get("comment_num").getAsString());
        o.addProperty("foot_left", n.get("release_time").getAsString());
        o.addProperty("foot_right", n.get("views").getAsInt() + "阅读");
        o.addProperty("url", s.base + "web/news/detail/" + id);
        o.addProperty("dispatch", "album".equals(n.get("type").getAsString())
                ? "native://news/?act=pictureDetail&id=" + id + "&title=" + title : s.base + "web/news/detail/" + id);
        return o;
    }

    private JsonObject detail(JsonObject n) {
        JsonObject o = new JsonObject();
        String id = n.get("id").getAsString();
        for (String k : new String[]{"id", "title", "release_time", "comment_num"}) o.add(k, n.get(k));
        o.addProperty("can_reply", n.has("can_reply") ? n.get("can_reply").getAsString() : "1");
        o.addProperty("link", s.base + "web/news/detail/" + id);
        o.addProperty("sharelink", s.base + "web/news/detail/" + id);
        o.addProperty("shareimg", n.getAsJsonArray("pics").size() > 0 ? n.getAsJsonArray("pics").get(0).getAsString() : "");
        o.add("content", n.has("content") ? n.get("content") : new JsonArray());
        return o;
    }

    private synchronized Object comment(StubServer.Req r) {
        String uid = uid(r);
        JsonObject n = find(r.p("oid"));
        if (!r.has("content")) throw new StubServer.ApiError(1004, "请输入评论内容");
        JsonObject c = new JsonObject();
        c.addProperty("id", comments.size() + 1);
        c.addProperty("uid", uid);
        c.addProperty("oid", n.get("id").getAsString());
        c.addProperty("pid", r.has("pid") ? r.p("pid") : "0");
        c.addProperty("nickname", r.has("nickname") ? r.p("nickname") : s.users.get(uid).get("nick_name").getAsString());
        c.addProperty("content", r.p("content"));
        c.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comments.add(c);
        n.addProperty("comment_num", String.valueOf(n.get("comment_num").getAsInt() + 1));
        return new Said("评论成功");
    }

    /** The user's own comments, or (received) the replies others made to them. */
    private synchronized Map<String, Object> myComments(String uid, boolean received, int page) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : comments) {
            JsonObject parent = null;
            for (JsonObject p : comments) if (p.get("id").getAsString().equals(c.get("pid").getAsString())) parent = p;
            boolean mine = c.get("uid").getAsString().equals(uid);
            if (received ? parent == null || mine || !parent.get("uid").getAsString().equals(uid) : !mine) continue;
            JsonObject n = news.get(c.get("oid").getAsString()), o = new JsonObject();
            o.addProperty("news_title", n.get("title").getAsString());
            o.addProperty("content", c.get("content").getAsString());
            o.addProperty("addtime_str", c.get("addtime").getAsString());
            o.addProperty("dispatch", item(n).get("dispatch").getAsString());
            if (received) {
                JsonObject u = s.users.get(c.get("uid").getAsString());
                o.addProperty("header", u == null ? "" : u.get("avatar").getAsString());
                o.addProperty("nick_name", c.get("nickname").getAsString());
                o.addProperty("y_comment", parent.get("content").getAsString());
            }
            l.add(0, o);
        }
        return StubServer.page(l, page, PER_PAGE);
    }

    /** The article page; each view counts. */
    private synchronized StubServer.Raw article(JsonObject n) {
        n.addProperty("views", n.get("views").getAsInt() + 1);
        String body = n.has("body") ? n.get("body").getAsString() : "";
        return html(n.get("title").getAsString(), "<p>" + n.get("release_time").getAsString() + " 阅读 "
                + n.get("views").getAsString() + "</p><p>" + body + "</p>");
    }

    private synchronized StubServer.Raw commentPage(JsonObject n) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject c : comments) {
            if (c.get("oid").getAsString().equals(n.get("id").getAsString())) {
                sb.append("<p><b>").append(c.get("nickname").getAsString()).append("</b> ")
                        .append(c.get("content").getAsString()).append("</p>");
            }
        }
        return html("评论：" + n.get("title").getAsString(), sb.toString());
    }

    private static StubServer.Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new StubServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
