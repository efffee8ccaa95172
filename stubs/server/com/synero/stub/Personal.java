package com.synero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Personal centre, account and security: login (password and third-party), SMS codes,
 * registration, mobile binding, login and pay passwords with security questions (personal.json),
 * linked third-party passports and the push device binding. Passwords are kept as the app sends
 * them (md5 hex); everything else is stored on the user objects of {@link Users}.
 */
public class Personal implements StubServer.Module {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The phones' SMS inboxes: the last code sent to each mobile. */
    private static final Map<String, String> SMS = new HashMap<>();
    /** Push device token -> the uid it is bound to ("" = no user). */
    private static final Map<String, String> DEVICES = new HashMap<>();

    private Users users;
    private JsonArray questions;

    /** The last verification code the server sent to mobile by SMS, or null. */
    public static synchronized String smsTo(String mobile) {
        return SMS.get(mobile);
    }

    @Override
    public void register(StubServer s) {
        users = s.users;
        questions = s.seed("personal.json").getAsJsonObject().getAsJsonArray("questions");
        synchronized (Personal.class) {
            SMS.clear();
            DEVICES.clear();
        }
        s.route("GET", "v4/oauth/token", r -> {
            JsonObject u = users.find("mobile", String.valueOf(r.p("passport_name")));
            if (u == null || !u.has("password") || !u.get("password").getAsString().equals(r.p("password"))) {
                throw new StubServer.ApiError(21001, "帐号或密码错误");
            }
            return login(u);
        });
        s.route("GET", "v4/oauth/thirdtoken", r -> login(byPassport(r.p("passport_type"), r.p("third_openid"))));
        s.route("POST", "v4/oauth/thirdtoken", r -> {
            useCode(r.p("mobile"), r.p("verify_code"));
            JsonObject u = users.find("mobile", r.p("mobile"));
            if (u == null) u = newUser(r.p("mobile"), null, r.p("nick_name"));
            passports(u).add(passport(r.i("passport_type", 0), r.p("third_openid")));
            return login(u);
        });
        s.route("GET", "v4/sendcode", r -> sendCode(r.p("mobile"), r.p("type")));
        s.route("GET", "v4/verifycode", r -> {
            checkCode(r.p("mobile"), r.p("verify_code"));
            if (r.has("invite_code") && users.find("invite_code", r.p("invite_code")) == null) {
                throw new StubServer.ApiError(21008, "邀请码不存在");
            }
            return new JsonObject();
        });
        s.route("POST", "v4/users", r -> {
            if (users.find("mobile", r.p("mobile")) != null) throw new StubServer.ApiError(21006, "该手机号已注册");
            same(r.p("password"), r.p("confirm_password"));
            useCode(r.p("mobile"), r.p("verify_code"));
            JsonObject u = newUser(r.p("mobile"), r.p("password"), null);
            if (r.has("invite_code")) u.addProperty("from_invite_code", r.p("invite_code"));
            return login(u);
        });
        s.route("GET", "v4/users/status", r -> {
            JsonObject u = me(r);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("paypassword", one("has", u.has("paypassword") ? 1 : 0));
            Map<String, Object> mobile = new LinkedHashMap<>();
            mobile.put("name", str(u, "mobile"));
            mobile.put("ischeck", u.get("mobilecheck").getAsInt());
            m.put("mobile", mobile);
            return m;
        });
        s.route("GET", "v4/users/profile", r -> {
            JsonObject u = me(r);
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"nick_name", "avatar", "birthday", "gender", "real_name", "idcard", "invite_code", "from_invite_code"}) {
                m.put(k, str(u, k));
            }
            m.put("vocation_id", 0);
            m.put("has_group", "0");
            m.put("groups", new JsonArray());
            return m;
        });
        s.route("POST", "v4/users/bindmobile", r -> {
            JsonObject u = me(r);
            JsonObject other = users.find("mobile", r.p("mobile"));
            if (other != null && other != u) throw new StubServer.ApiError(21009, "该手机号已绑定其他帐号");
            useCode(r.p("mobile"), r.p("verify_code"));
            u.addProperty("mobile", r.p("mobile"));
            u.addProperty("mobilecheck", 1);
            return new JsonObject();
        });
        s.route("POST", "v4/users/changemobile", r -> {
            JsonObject u = me(r);
            if (!str(u, "mobile").equals(r.p("old_mobile"))) throw new StubServer.ApiError(21010, "原手机号不正确");
            if (users.find("mobile", r.p("new_mobile")) != null) throw new StubServer.ApiError(21009, "该手机号已绑定其他帐号");
            useCode(r.p("new_mobile"), r.p("verify_code"));
            u.addProperty("mobile", r.p("new_mobile"));
            u.addProperty("mobilecheck", 1);
            return new JsonObject();
        });
        s.route("POST", "v4/users/changepassword", r -> {
            JsonObject u = me(r);
            if (!str(u, "password").equals(r.p("old_password"))) throw new StubServer.ApiError(21011, "原密码错误");
            same(r.p("new_password"), r.p("confirm_password"));
            u.addProperty("password", r.p("new_password"));
            return new JsonObject();
        });
        s.route("POST", "v4/users/recoverypassword", r -> {
            JsonObject u = users.find("mobile", String.valueOf(r.p("mobile")));
            if (u == null) throw new StubServer.ApiError(21012, "该手机号尚未注册");
            same(r.p("new_password"), r.p("confirm_password"));
            useCode(r.p("mobile"), r.p("verify_code"));
            u.addProperty("password", r.p("new_password"));
            return new JsonObject();
        });
        s.route("POST", "v4/users/paypassword", r -> {
            JsonObject u = me(r);
            if (u.has("paypassword")) throw new StubServer.ApiError(21013, "已设置支付密码");
            same(r.p("paypassword"), r.p("confirm_paypassword"));
            JsonArray qa = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                int q = r.i("q" + i, 0);
                if (question(q) == null || !r.has("a" + i)) throw new StubServer.ApiError(21014, "请选择问题并填写答案");
                for (JsonElement e : qa) {
                    if (e.getAsJsonObject().get("id").getAsInt() == q) throw new StubServer.ApiError(21014, "请选择三个不同的问题");
                }
                JsonObject item = question(q).deepCopy();
                item.addProperty("answer", r.p("a" + i));
                qa.add(item);
            }
            u.add("secretqa", qa);
            u.addProperty("paypassword", r.p("paypassword"));
            return new JsonObject();
        });
        s.route("POST", "v4/users/changepaypassword", r -> {
            JsonObject u = me(r);
            if (!str(u, "paypassword").equals(r.p("old_paypassword"))) throw new StubServer.ApiError(21015, "原支付密码错误");
            same(r.p("new_paypassword"), r.p("confirm_paypassword"));
            useCode(str(u, "mobile"), r.p("verify_code"));
            u.addProperty("paypassword", r.p("new_paypassword"));
            return new JsonObject();
        });
        s.route("POST", "v4/users/resetpaypassword", r -> {
            JsonObject u = me(r);
            checkAnswers(u, r);
            same(r.p("new_paypassword"), r.p("confirm_paypassword"));
            useCode(str(u, "mobile"), r.p("verify_code"));
            u.addProperty("paypassword", r.p("new_paypassword"));
            return new JsonObject();
        });
        s.route("GET", "v4/users/secretqa", r -> {
            JsonArray items = new JsonArray();
            if (!r.has("access_token")) {
                items = questions;
            } else if (me(r).has("secretqa")) {
                for (JsonElement e : me(r).getAsJsonArray("secretqa")) items.add(question(e.getAsJsonObject().get("id").getAsInt()));
            }
            return one("items", items);
        });
        s.route("POST", "v4/users/verifysecretqa", r -> {
            checkAnswers(me(r), r);
            return new JsonObject();
        });
        s.route("GET", "v4/users/passports", r -> passports(me(r)));
        s.route("POST", "v4/users/passports", r -> {
            JsonArray list = passports(me(r));
            int type = r.i("passport_type", 0);
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getAsJsonObject().get("passport_type").getAsInt() == type) list.remove(i);
            }
            if ("1".equals(r.p("type"))) {
                if (!r.has("third_openid")) throw new StubServer.ApiError(21016, "授权信息有误");
                list.add(passport(type, r.p("third_openid")));
            }
            return new JsonObject();
        });
        s.route("POST", "v4/users/device", r -> {
            if (!r.has("device_token")) throw new StubServer.ApiError(21017, "缺少设备号");
            String uid = users.uidOf(r.params);
            synchronized (Personal.class) {
                DEVICES.put(r.p("device_token"), uid == null ? "" : uid);
            }
            return new JsonObject();
        });
    }

    /** The uid a push device token is bound to ("" for none), or null for an unknown token. */
    public static synchronized String deviceOwner(String token) {
        return DEVICES.get(token);
    }

    private Map<String, Object> login(JsonObject u) {
        Map<String, Object> m = users.issueTokens(u.get("uid").getAsString());
        Map<String, Object> profile = new LinkedHashMap<>();
        for (String k : new String[]{"uid", "nick_name", "mobile", "avatar"}) profile.put(k, str(u, k));
        profile.put("mobilecheck", u.get("mobilecheck").getAsInt());
        m.put("profile", profile);
        m.put("extra", new JsonObject());
        return m;
    }

    private JsonObject newUser(String mobile, String password, String nick) {
        JsonObject u = new JsonObject();
        u.addProperty("nick_name", nick == null ? "用户" + mobile.substring(mobile.length() - 4) : nick);
        u.addProperty("mobile", mobile);
        if (password != null) u.addProperty("password", password);
        u.addProperty("avatar", "");
        u.addProperty("mobilecheck", 1);
        u.addProperty("invite_code", Integer.toString(100000 + RANDOM.nextInt(900000), 36).toUpperCase());
        return users.add(u);
    }

    /** The logged-in user of the request's access token. */
    private JsonObject me(StubServer.Req r) {
        JsonObject u = users.get(users.uidOf(r.params));
        if (u == null) throw new StubServer.ApiError(20001, "请先登录");
        return u;
    }

    private JsonObject byPassport(String type, String openid) {
        for (JsonObject u : users.all()) {
            for (JsonElement p : passports(u)) {
                JsonObject o = p.getAsJsonObject();
                if (o.get("passport_type").getAsString().equals(type) && o.get("passport_name").getAsString().equals(openid)) return u;
            }
        }
        throw new StubServer.ApiError(21021, "该帐号尚未注册，请绑定手机号");
    }

    private static JsonArray passports(JsonObject u) {
        if (!u.has("passports")) u.add("passports", new JsonArray());
        return u.getAsJsonArray("passports");
    }

    private static JsonObject passport(int type, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("passport_type", type);
        p.addProperty("passport_name", name);
        return p;
    }

    /** type "1" registration (mobile must be new), "2" recovery (mobile must exist), "0" binding. */
    private Object sendCode(String mobile, String type) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new StubServer.ApiError(21006, "手机号格式不正确");
        if ("1".equals(type) && users.find("mobile", mobile) != null) throw new StubServer.ApiError(21006, "该手机号已注册");
        if ("2".equals(type) && users.find("mobile", mobile) == null) throw new StubServer.ApiError(21006, "该手机号尚未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (Personal.class) {
            SMS.put(mobile, code);
        }
        System.out.println("[stub] SMS to " + mobile + ": " + code);
        return new JsonObject();
    }

    private static synchronized void checkCode(String mobile, String code) {
        if (code == null || !code.equals(SMS.get(mobile))) throw new StubServer.ApiError(21007, "验证码错误");
    }

    /** Checks the code and uses it up. */
    private static synchronized void useCode(String mobile, String code) {
        checkCode(mobile, code);
        SMS.remove(mobile);
    }

    private static void same(String a, String b) {
        if (a == null || !a.equals(b)) throw new StubServer.ApiError(21018, "两次输入的密码不一致");
    }

    private void checkAnswers(JsonObject u, StubServer.Req r) {
        if (!u.has("secretqa")) throw new StubServer.ApiError(21019, "尚未设置密保问题");
        for (int i = 1; i <= 3; i++) {
            JsonObject qa = u.getAsJsonArray("secretqa").get(i - 1).getAsJsonObject();
            if (!qa.get("id").getAsString().equals(r.p("q" + i)) || !qa.get("answer").getAsString().equals(r.p("a" + i))) {
                throw new StubServer.ApiError(21019, "密保答案错误");
            }
        }
    }

    private JsonObject question(int id) {
        for (JsonElement e : questions) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static Map<String, Object> one(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }
}
