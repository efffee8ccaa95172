package com.synero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Ad positions from ads.json: one AdCollection per requested batch position that exists. */
public class Ads implements StubServer.Module {
    @Override
    public void register(StubServer s) {
        List<JsonElement> all = StubServer.list(s.seed("ads.json").getAsJsonArray());
        s.route("GET", "v4/ads", r -> {
            List<JsonElement> found = new ArrayList<>();
            for (String pos : String.valueOf(r.p("batch")).split(",")) {
                for (JsonElement c : all) {
                    if (c.getAsJsonObject().get("position").getAsString().equals(pos.trim())) found.add(c);
                }
            }
            return StubServer.page(found, 1, Math.max(1, found.size()));
        });
        // 视频广告：无
        s.route("GET", "v4/ads/video", r -> new JsonObject());
    }
}
