package com.synero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** City services (citycenter.json): the service icons (hot and custom groups), the area tree by parent id and the page each service and area links to. */
public class CityCenter implements StubServer.Module {
    @Override
    public void register(StubServer s) {
        JsonObject seed = s.seed("citycenter.json").getAsJsonObject();
        s.route("GET", "v4/client/apps/cityservice", r -> seed.get("apps"));
        s.route("GET", "v4/client/areas", r -> {
            JsonElement areas = seed.getAsJsonObject("areas").get(String.valueOf(r.p("pid")));
            if (areas == null) throw new StubServer.ApiError(404, "区域不存在");
            return areas;
        });
        // the page each service and area links to, named as the seed names it
        for (String dir : new String[]{"services", "areas"}) {
            s.route("GET", dir + "/{page}", r -> {
                String name = nameOf(seed, s.base + dir + "/" + r.p("page"));
                if (name == null) throw new StubServer.NotFound("页面不存在");
                return Web.page(name, "<h3>" + name + "</h3><p>" + name + "：办事指南与在线查询。</p>");
            });
        }
    }

    /** The name of the service or area anywhere in the seed whose url this is; null for none. */
    private static String nameOf(JsonElement e, String url) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                String n = nameOf(c, url);
                if (n != null) return n;
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("url") && o.has("name") && url.equals(o.get("url").getAsString())) return o.get("name").getAsString();
            for (Map.Entry<String, JsonElement> c : o.entrySet()) {
                String n = nameOf(c.getValue(), url);
                if (n != null) return n;
            }
        }
        return null;
    }
}
