package com.synero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/** Homepage: the cards (home_cards.json, 4 a page) and the app grid per category (apps.json). */
public class Home implements StubServer.Module {
    static final int CARDS_PER_PAGE = 4;

    @Override
    public void register(StubServer s) {
        List<JsonElement> cards = StubServer.list(s.seed("home_cards.json").getAsJsonArray());
        JsonObject apps = s.seed("apps.json").getAsJsonObject();
        s.route("GET", "v4/kapians/home", r -> StubServer.page(cards, r.i("page", 1), CARDS_PER_PAGE));
        s.route("GET", "v4/client/apps", r -> {
            JsonElement l = apps.get(String.valueOf(r.p("categoryid")));
            List<JsonElement> list = l == null ? Collections.emptyList() : StubServer.list((JsonArray) l);
            return StubServer.page(list, 1, Math.max(1, list.size()));
        });
    }
}
