package com.synero.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Web pages for the app browser (web_pages.json), the app update check (update.json: the latest
 * release; need_update when the client's client_ver is older) and the codes behind "api://" QR
 * codes (qrcodes.json: code -> message, answered from the code alone: the scanner sends no user).
 */
public class Web implements StubServer.Module {

    @Override
    public void register(StubServer s) {
        JsonObject pages = s.seed("web_pages.json").getAsJsonObject();
        JsonObject release = s.seed("update.json").getAsJsonObject();
        JsonObject codes = s.seed("qrcodes.json").getAsJsonObject();
        s.route("GET", "pages/{name}", r -> page(pages, r.p("name")));
        // config.json's aboutUrl, opened from 设置 → 关于我们
        s.route("GET", "about.html", r -> page(pages, "about.html"));
        s.route("GET", "v4/client/update", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            boolean newer = compareVersions(release.get("version").getAsString(), r.p("client_ver")) > 0;
            m.put("need_update", newer ? 1 : 0);
            m.put("url", release.get("url").getAsString());
            m.put("description", release.get("description").getAsString());
            m.put("forced_update", release.get("forced_update").getAsInt());
            return m;
        });
        s.route("GET", "v4/qrcode/scan", r -> {
            String code = r.p("code");
            if (code == null || !codes.has(code)) throw new StubServer.ApiError(40401, "二维码已失效");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", 200);
            m.put("code", 0);
            m.put("message", codes.get(code).getAsString());
            return new StubServer.Raw("application/json; charset=utf-8", StubServer.GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static StubServer.Raw page(JsonObject pages, String name) {
        JsonObject p = pages.getAsJsonObject(name);
        if (p == null) throw new StubServer.NotFound("页面不存在");
        return page(p.get("title").getAsString(), p.get("body").getAsString());
    }

    /** An HTML page with this title and body. */
    static StubServer.Raw page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        return new StubServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        try {
            return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
