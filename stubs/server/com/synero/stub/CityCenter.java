package com.synero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** City services (citycenter.json): the service icons (hot and custom groups) and the area tree by parent id. */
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
    }
}
