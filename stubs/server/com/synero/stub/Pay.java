package com.synero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The cashier (pay.json): an order's amount after the user's best coupon, the pay channels, the
 * channels' pay credentials (no channel pays: WeChat, Alipay and CyberPay answer unpaid on the
 * phone, the bank page only shows the order) and paying from the balance with the pay password,
 * which takes the amount from the user's "balance" (yuan, "100.00") and uses the coupon.
 * Orders expire after order_minutes.
 */
public class Pay implements StubServer.Module {
    private StubServer s;
    private JsonObject seed;

    @Override
    public void register(StubServer s) {
        this.s = s;
        seed = s.seed("pay.json").getAsJsonObject();
        s.route("GET", "v4/pay/order/getbanks", r -> {
            JsonObject o = order(r.p("pay_sn"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("pay_sn", o.get("pay_sn").getAsString());
            info.put("total_amount", String.valueOf(due(o)));
            info.put("time_left", timeLeft(o));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_info", info);
            m.put("pay_list", seed.getAsJsonArray("banks"));
            return m;
        });
        s.route("POST", "v4/pay/order/purchase", r -> purchase(open(r.p("pay_sn")), bank(r.p("pay_source"))));
        s.route("GET", "v4/pay/order/web", r -> {
            JsonObject o = order(r.p("pay_sn"));
            String html = "<html><head><meta charset=\"utf-8\"><title>银联支付</title></head><body><p>订单 " + o.get("pay_sn").getAsString()
                    + "</p><p>应付 " + yuan(due(o)) + " 元</p><p>银行支付通道未开通，订单未支付</p></body></html>";
            return new StubServer.Raw("text/html; charset=utf-8", html.getBytes("UTF-8"));
        });
        s.route("POST", "v4/balance/consume", r -> {
            JsonObject u = s.users.get(s.users.uidOf(r.params));
            if (u == null) throw new StubServer.ApiError(20001, "请先登录");
            synchronized (s.orders) {
                JsonObject o = open(r.p("pay_sn"));
                if (!o.get("uid").getAsString().equals(u.get("uid").getAsString())) throw new StubServer.ApiError(30001, "订单不存在");
                if (!u.has("paypassword")) throw new StubServer.ApiError(30006, "请先设置支付密码");
                if (!u.get("paypassword").getAsString().equals(r.p("pay_pwd"))) throw new StubServer.ApiError(30005, "支付密码错误");
                int due = due(o);
                if (!String.valueOf(due).equals(r.p("amount"))) throw new StubServer.ApiError(30008, "支付金额有误");
                BigDecimal balance = Wallet.balance(u);
                BigDecimal pay = new BigDecimal(due).movePointLeft(2);
                if (balance.compareTo(pay) < 0) throw new StubServer.ApiError(30004, "余额不足");
                JsonObject c = coupon(o);
                s.orders.markPaid(o.get("pay_sn").getAsString());
                u.addProperty("balance", balance.subtract(pay).setScale(2).toPlainString());
                if (c != null) c.addProperty("used", true);
                o.addProperty("pay_source", "99");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("pay_sn", o.get("pay_sn").getAsString());
                m.put("pay_source", "99");
                return m;
            }
        });
    }

    private JsonObject order(String no) {
        JsonObject o = s.orders.get(no);
        if (o == null) throw new StubServer.ApiError(30001, "订单不存在");
        return o;
    }

    /** An order that can still be paid. */
    private JsonObject open(String no) {
        JsonObject o = order(no);
        if (o.get("paid").getAsBoolean()) throw new StubServer.ApiError(30002, "订单已支付");
        if (timeLeft(o) <= 0) throw new StubServer.ApiError(30003, "订单已超时");
        return o;
    }

    private long timeLeft(JsonObject o) {
        long end = o.get("created").getAsLong() + seed.get("order_minutes").getAsLong() * 60000L;
        return Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    private JsonObject bank(String id) {
        for (JsonElement b : seed.getAsJsonArray("banks")) {
            if (b.getAsJsonObject().get("id").getAsString().equals(id) && !"balance".equals(b.getAsJsonObject().get("open_type").getAsString())) {
                return b.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(30007, "不支持的支付方式");
    }

    /** The unused coupon of the order's user that takes the most off it, or null. */
    private JsonObject coupon(JsonObject o) {
        JsonElement l = seed.getAsJsonObject("coupons").get(o.get("uid").getAsString());
        JsonObject best = null;
        if (l == null) return null;
        for (JsonElement e : l.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("used") && c.get("min_amount").getAsInt() <= o.get("amount").getAsInt()
                    && (best == null || c.get("reduce_cost").getAsInt() > best.get("reduce_cost").getAsInt())) best = c;
        }
        return best;
    }

    /** The amount to pay in cents: the order's amount less its coupon. */
    private int due(JsonObject o) {
        JsonObject c = coupon(o);
        return o.get("amount").getAsInt() - (c == null ? 0 : c.get("reduce_cost").getAsInt());
    }

    private static String yuan(int cents) {
        return new BigDecimal(cents).movePointLeft(2).toPlainString();
    }

    /** The channel's pay credential for the order. */
    private Map<String, Object> purchase(JsonObject o, JsonObject bank) throws Exception {
        String no = o.get("pay_sn").getAsString(), id = bank.get("id").getAsString();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("open_type", bank.get("open_type").getAsString());
        m.put("pay_source", id);
        Map<String, Object> d = new LinkedHashMap<>();
        if (id.equals("1")) {
            m.put("created_data", s.base + "v4/pay/order/web?pay_sn=" + no);
        } else if (id.equals("2")) {
            // The Alipay credential here is only an unsigned query string of order number, amount
            // in yuan and subject. The Alipay app SDK instead expects an order string that also
            // carries the app id, the method and an RSA signature.
            m.put("created_data", "out_trade_no=" + no + "&total_amount=" + yuan(due(o)) + "&subject=" + o.get("subject").getAsString());
        } else if (id.equals("6")) {
            d.put("appid", seed.get("wx_appid").getAsString());
            d.put("partnerid", "1900000109");
            d.put("prepayid", "wx" + no);
            d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.put("package", "Sign=WXPay");
            List<String> kv = new ArrayList<>();
            for (Map.Entry<String, Object> e : new java.util.TreeMap<>(d).entrySet()) kv.add(e.getKey() + "=" + e.getValue());
            StringBuilder sign = new StringBuilder();
            // The sign is the uppercase MD5 hex of the key-sorted key=value pairs joined by "&",
            // with nothing appended. WeChat Pay's own app signing appends "&key=" and the
            // merchant's API key before hashing, so this sign does not match one WeChat would
            // compute for the same fields.
            for (byte b : MessageDigest.getInstance("MD5").digest(String.join("&", kv).getBytes("UTF-8"))) sign.append(String.format("%02X", b));
            d.put("sign", sign.toString());
        } else {
            d.put("orderNo", no);
            d.put("amount", String.valueOf(due(o)));
        }
        m.put("wx_data", d);
        return m;
    }
}
