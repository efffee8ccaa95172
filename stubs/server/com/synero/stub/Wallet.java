/*
 * Serves the wallet, points, points-mall, prize and address routes from wallet.json, keeping
 * per-user state in memory. The balance sits on the Users object as a yuan string, while recharge
 * amounts are in cents. A recharge creates an Orders pay order and records its number, and the
 * onPaid callback adds only those recorded orders to the balance. Per-user lists are copied from
 * the seed on first use through of, then changed in place, newest first. Every route finds the
 * caller through me, which fails with 20001 when the access token is missing, unknown or expired.
 */
package com.synero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Personal centre, wallet and points (wallet.json), on the user's "balance" (yuan, as the cashier
 * keeps it) and "credit" that PersonalCentre seeds: the balance log and recharge through a pay
 * order of {@link Orders} (added to the balance once paid), coupons and cards, bills (the seeded
 * ones and the user's recharges), points rules, tasks, events and log, the rules page, the points
 * mall (goods, exchange, orders), shake prizes and delivery addresses.
 */
public class Wallet implements StubServer.Module {
    static final int PER_PAGE = 10;

    private Users users;
    private Orders orders;
    private JsonObject seed;
    private final Map<String, JsonObject> rules = new LinkedHashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** Per user, newest first: balance log, points log, mall orders; addresses in order. */
    private final Map<String, List<JsonObject>> balanceLogs = new HashMap<>(), creditLogs = new HashMap<>(),
            mallOrders = new HashMap<>(), addresses = new HashMap<>();
    /** Per user, newest first: the recharge orders. */
    private final Map<String, List<String>> recharges = new HashMap<>();
    /** uid + event code + day -> points earned. */
    private final Map<String, Integer> earned = new HashMap<>();
    private int nextId = 1000;

    @Override
    public void register(StubServer s) {
        users = s.users;
        orders = s.orders;
        seed = s.seed("wallet.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("credit_rules")) rules.put(e.getAsJsonObject().get("event_code").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("goods")) goods.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());

        orders.onPaid(this::credit);
        // The balance is kept in yuan. movePointRight(2) and toBigInteger report it in whole
        // cents, so "12.34" answers "1234".
        s.route("GET", "v4/balance/user_balance", r -> one("amount", balance(me(r)).movePointRight(2).toBigInteger().toString()));
        s.route("POST", "v4/balance/recharge", r -> {
            JsonObject u = me(r);
            // The amount is read as cents and rounded to a whole number. An amount that does not
            // parse becomes 0 and is rejected like any other non-positive amount.
            long cents = Math.round(parse(r.p("amount")));
            if (cents <= 0) throw new StubServer.ApiError(22001, "请输入正确的充值金额");
            String no = orders.create(uid(u), (int) cents, "余额充值");
            synchronized (this) {
                recharges.computeIfAbsent(uid(u), k -> new ArrayList<>()).add(0, no);
            }
            return one("pay_sn", no);
        });
        s.route("GET", "v4/balance/log", r -> StubServer.page(of(balanceLogs, "balance_logs", uid(me(r))), r.i("page", 1), PER_PAGE));
        s.route("GET", "v4/cards", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : cards(me(r))) if (c.get("type").getAsString().equals(r.p("type"))) found.add(c);
            return StubServer.page(found, r.i("page", 1), r.i("page_size", 20));
        });
        s.route("GET", "v4/cards/users/detail", r -> {
            for (JsonObject c : cards(me(r))) if (c.get("id").getAsString().equals(r.p("id"))) return c;
            throw new StubServer.ApiError(404, "卡券不存在");
        });
        s.route("GET", "v4/pay/order/getorderlist", r -> {
            JsonObject u = me(r);
            List<JsonObject> bills = new ArrayList<>();
            for (String no : recharges.getOrDefault(uid(u), new ArrayList<>())) {
                JsonObject o = orders.get(no), b = new JsonObject();
                boolean paid = o.get("paid").getAsBoolean();
                long cents = o.get("amount").getAsLong();
                b.addProperty("com_ico", s.base + "files/orange.png");
                b.addProperty("com_name", o.get("subject").getAsString());
                b.addProperty("order_title", o.get("subject").getAsString() + yuan(cents) + "元");
                b.addProperty("order_sn", no);
                b.addProperty("total_amount", String.valueOf(cents));
                b.addProperty("created_at", String.valueOf(o.get("created").getAsLong() / 1000));
                b.addProperty("status_txt", paid ? "交易成功" : "待支付");
                b.addProperty("status_color", paid ? "#43A047" : "#FB8C00");
                b.addProperty("order_status", paid ? "2" : "1");
                b.addProperty("order_module", "4");
                bills.add(b);
            }
            bills.addAll(objs(userList(seed, "bills", uid(u))));
            return StubServer.page(bills, r.i("page", 1), PER_PAGE);
        });

        s.route("GET", "v4/credit/mine", r -> {
            JsonObject u = me(r);
            JsonArray data = new JsonArray();
            int today = 0;
            for (JsonObject rule : rules.values()) {
                JsonObject it = rule.deepCopy();
                int got = earnedToday(u, rule);
                today += got;
                it.addProperty("scores", String.valueOf(got));
                data.add(it);
            }
            int total = 0;
            // get_scores adds up only the positive log rows, so points spent on exchanges do not
            // lower it.
            for (JsonObject log : of(creditLogs, "credit_logs", uid(u))) total += Math.max(0, log.get("scores").getAsInt());
            JsonObject list = new JsonObject();
            list.addProperty("today_scores", String.valueOf(today));
            list.addProperty("get_scores", String.valueOf(total));
            list.add("data", data);
            JsonObject m = one("my_credit", String.valueOf(credits(u)));
            m.add("rule_list", list);
            return m;
        });
        s.route("GET", "v4/credit/tasks", r -> {
            JsonObject u = me(r);
            JsonArray tasks = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy(), task = t.deepCopy();
                JsonArray items = new JsonArray();
                for (JsonElement code : t.getAsJsonArray("items")) {
                    JsonObject rule = rules.get(code.getAsString()), it = new JsonObject();
                    it.add("name", rule.get("name"));
                    it.add("bname", rule.get("desc"));
                    it.add("ico", rule.get("icon"));
                    it.addProperty("user_scores", String.valueOf(earnedToday(u, rule)));
                    it.addProperty("total_scores", rule.get("credit_amount").getAsString());
                    JsonArray desc = new JsonArray();
                    desc.add("每次" + rule.get("score").getAsInt() + "积分，每天最多" + rule.get("credit_amount").getAsInt() + "积分");
                    it.add("desc_items", desc);
                    items.add(it);
                }
                task.add("items", items);
                tasks.add(task);
            }
            JsonObject m = one("my_credit", String.valueOf(credits(u)));
            m.add("task_info", tasks);
            return m;
        });
        s.route("GET", "v4/credit/details/page", r -> {
            String type = String.valueOf(r.p("type"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject log : of(creditLogs, "credit_logs", uid(me(r)))) {
                int sc = log.get("scores").getAsInt();
                // plus keeps gains and minus keeps spends. Any other type, including a missing one
                // (which becomes "null"), keeps every row.
                if (type.equals("plus") ? sc > 0 : !type.equals("minus") || sc < 0) found.add(log);
            }
            Map<String, Object> m = StubServer.page(found, r.i("page", 1), PER_PAGE);
            m.put("list_data", m.get("list"));
            return m;
        });
        s.route("POST", "v4/credit/events", r -> {
            JsonObject u = me(r), rule = rules.get(r.p("event_code"));
            if (rule == null) throw new StubServer.ApiError(23003, "没有这个积分事件");
            // The score is capped by what is left of today's allowance. With score 5,
            // credit_amount 20 and 18 already earned, it gives 2. Once the allowance is used up it
            // is 0 or less, and nothing is added.
            int score = Math.min(rule.get("score").getAsInt(), rule.get("credit_amount").getAsInt() - earnedToday(u, rule));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("score", Math.max(0, score));
            m.put("note", score > 0 ? rule.get("name").getAsString() : "今日" + rule.get("name").getAsString() + "积分已领完");
            if (score > 0) {
                synchronized (this) {
                    earned.merge(uid(u) + rule.get("event_code").getAsString() + now("yyyyMMdd"), score, Integer::sum);
                }
                addCredits(u, score, rule.get("name").getAsString());
            }
            return m;
        });

        s.route("GET", "cache/{city}/credit-rule.html", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>积分规则</title></head><body><ul>");
            for (JsonObject rule : rules.values()) {
                html.append("<li>").append(rule.get("name").getAsString()).append("：每次").append(rule.get("score").getAsInt())
                        .append("积分，每天最多").append(rule.get("credit_amount").getAsInt()).append("积分</li>");
            }
            return new StubServer.Raw("text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        s.route("GET", "api/v4/credit-mall/goods", r -> StubServer.page(new ArrayList<>(goods.values()), r.i("cur_page", 1), PER_PAGE));
        s.route("GET", "api/v4/credit-mall/goods/{id}", r -> found(goods.get(r.p("id")), "商品不存在"));
        s.route("POST", "api/v4/credit-mall/exchange", r -> {
            JsonObject u = me(r), g = goods.get(r.p("goods_id"));
            int num = r.i("goods_num", 0);
            if (g == null || num < 1) throw new StubServer.ApiError(23004, "请选择要兑换的商品");
            synchronized (this) {
                int stock = g.get("stock").getAsInt(), cost = g.get("credit_price").getAsInt() * num;
                if (stock < num) throw new StubServer.ApiError(23002, "库存不足");
                if (credits(u) < cost) throw new StubServer.ApiError(23001, "积分不足");
                g.addProperty("stock", String.valueOf(stock - num));
                addCredits(u, -cost, "兑换" + g.get("goods_name").getAsString());
                JsonObject o = g.deepCopy();
                String id = String.valueOf(nextId++);
                o.addProperty("id", id);
                o.add("goods_id", g.get("id"));
                o.addProperty("order_sn", "M" + now("yyyyMMdd") + id);
                o.addProperty("credit_amount", String.valueOf(cost));
                o.addProperty("goods_num", String.valueOf(num));
                o.addProperty("convert_code", "DH" + id + (int) (Math.random() * 9000 + 1000));
                o.addProperty("is_get", "0");
                o.addProperty("created_at", now("yyyy-MM-dd HH:mm:ss"));
                of(mallOrders, null, uid(u)).add(0, o);
                return one("order_id", id);
            }
        });
        s.route("GET", "api/v4/credit-mall/orders", r -> StubServer.page(of(mallOrders, null, uid(me(r))), r.i("cur_page", 1), PER_PAGE));
        s.route("GET", "api/v4/credit-mall/orders/{id}", r -> byId(of(mallOrders, null, uid(me(r))), r.p("id"), "订单不存在"));
        s.route("GET", "api/v4/credit-mall/setting", r -> one("jieshao_note", seed.get("mall_note").getAsString()));
        s.route("GET", "api/v4/yaoyaole/prize-app/{client_id}/{id}", r -> byId(prizes(), r.p("id"), "奖品不存在"));
        s.route("GET", "api/v4/yaoyaole/prize-shot/{client_id}/{id}", r -> {
            JsonObject o = byId(objs(userList(seed, "prize_orders", uid(me(r)))), r.p("id"), "订单不存在");
            JsonObject m = byId(prizes(), o.get("goods_id").getAsString(), "奖品不存在").deepCopy();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) m.add(e.getKey(), e.getValue());
            return m;
        });

        s.route("GET", "v4/users/address", r -> StubServer.page(of(addresses, "addresses", uid(me(r))), r.i("page", 1), PER_PAGE));
        s.route("POST", "v4/users/address", r -> {
            List<JsonObject> l = of(addresses, "addresses", uid(me(r)));
            JsonObject a = new JsonObject();
            synchronized (this) {
                a.addProperty("id", nextId++);
                l.add(fill(l, a, r));
            }
            return new JsonObject();
        });
        s.route("GET", "v4/users/address/detail", r -> byId(of(addresses, "addresses", uid(me(r))), r.p("id"), "地址不存在"));
        s.route("POST", "v4/users/address/detail", r -> {
            List<JsonObject> l = of(addresses, "addresses", uid(me(r)));
            fill(l, byId(l, r.p("id"), "地址不存在"), r);
            return new JsonObject();
        });
        s.route("DELETE", "v4/users/address/detail", r -> {
            List<JsonObject> l = of(addresses, "addresses", uid(me(r)));
            JsonObject a = byId(l, r.p("id"), "地址不存在");
            l.remove(a);
            if (a.get("is_default").getAsInt() == 1 && !l.isEmpty()) l.get(0).addProperty("is_default", 1);
            return new JsonObject();
        });
    }

    /** Sets an address from the form; the first address, or one marked so, becomes the only default. */
    private synchronized JsonObject fill(List<JsonObject> l, JsonObject a, StubServer.Req r) {
        for (String k : new String[]{"name", "phone", "zip", "address", "province_name"}) {
            if (!r.has(k)) throw new StubServer.ApiError(21030, "请填写完整的收货地址");
        }
        for (String k : new String[]{"name", "phone", "zip", "province_id", "city_id", "country_id", "province_name", "city_name", "country_name", "address"}) {
            a.addProperty(k, r.has(k) ? r.p(k) : "");
        }
        // The address becomes the default when the form asks for it, when the list is empty, or
        // when it is the only entry and is being edited. Clearing every other flag first leaves a
        // single default.
        boolean def = "1".equals(r.p("is_default")) || l.isEmpty() || l.size() == 1 && l.get(0) == a;
        if (def) for (JsonObject o : l) o.addProperty("is_default", 0);
        a.addProperty("is_default", def ? 1 : 0);
        a.addProperty("client_id", 0);
        return a;
    }

    /** Adds a recharge to its user's balance (with a log row) as soon as it is paid. */
    private synchronized void credit(JsonObject o) {
        String uid = o.get("uid").getAsString();
        // A paid order that is not one of this uid's recorded recharges is ignored and does not
        // change the balance.
        if (!recharges.getOrDefault(uid, new ArrayList<>()).contains(o.get("pay_sn").getAsString())) return;
        JsonObject u = users.get(uid);
        long cents = o.get("amount").getAsLong();
        // BigDecimal.valueOf(cents, 2) turns cents into yuan, so 1050 adds 10.50.
        u.addProperty("balance", balance(u).add(BigDecimal.valueOf(cents, 2)).setScale(2).toPlainString());
        JsonObject log = new JsonObject();
        log.addProperty("title", "余额充值");
        log.addProperty("date", now("yyyy-MM-dd HH:mm"));
        log.addProperty("change_type", 1);
        log.addProperty("change_amount", yuan(cents));
        log.addProperty("total_amount", balance(u).toPlainString());
        of(balanceLogs, "balance_logs", uid).add(0, log);
    }

    private synchronized void addCredits(JsonObject u, int score, String note) {
        u.addProperty("credit", credits(u) + score);
        JsonObject log = new JsonObject();
        log.addProperty("create_at", now("yyyy-MM-dd HH:mm:ss"));
        log.addProperty("event_note", note);
        log.addProperty("scores", String.valueOf(score));
        of(creditLogs, "credit_logs", uid(u)).add(0, log);
    }

    private synchronized int earnedToday(JsonObject u, JsonObject rule) {
        return earned.getOrDefault(uid(u) + rule.get("event_code").getAsString() + now("yyyyMMdd"), 0);
    }

    /** The user's list in state, first taken from the seed's key (null: starts empty). */
    private synchronized List<JsonObject> of(Map<String, List<JsonObject>> state, String key, String uid) {
        return state.computeIfAbsent(uid, k -> {
            return key == null ? new ArrayList<>() : objs(userList(seed, key, uid));
        });
    }

    private static JsonArray userList(JsonObject seed, String key, String uid) {
        JsonArray a = seed.getAsJsonObject(key).getAsJsonArray(uid);
        return a == null ? new JsonArray() : a;
    }

    private static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> cards(JsonObject u) {
        return objs(userList(seed, "cards", uid(u)));
    }

    private List<JsonObject> prizes() {
        return objs(seed.getAsJsonArray("prizes"));
    }

    private static JsonObject byId(List<JsonObject> l, String id, String missing) {
        for (JsonObject o : l) if (o.get("id").getAsString().equals(id)) return o;
        throw new StubServer.ApiError(404, missing);
    }

    private static JsonObject found(JsonObject o, String missing) {
        if (o == null) throw new StubServer.ApiError(404, missing);
        return o;
    }

    private JsonObject me(StubServer.Req r) {
        JsonObject u = users.get(users.uidOf(r.params));
        if (u == null) throw new StubServer.ApiError(20001, "请先登录");
        return u;
    }

    private static String uid(JsonObject u) {
        return u.get("uid").getAsString();
    }

    /** The balance in yuan, as the cashier keeps it ("100.00"). */
    static BigDecimal balance(JsonObject u) {
        return new BigDecimal(u.has("balance") ? u.get("balance").getAsString() : "0");
    }

    private static int credits(JsonObject u) {
        return u.has("credit") ? u.get("credit").getAsInt() : 0;
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }
}
