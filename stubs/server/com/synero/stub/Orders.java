package com.synero.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Pay orders, shared by the modules that create them (recharge, rewards) and the cashier (Pay):
 * order no (pay_sn) -> {pay_sn, uid, amount (cents), subject, paid, created (ms)}. Cleared on reset.
 */
public class Orders {
    private final Map<String, JsonObject> byNo = new HashMap<>();
    private final List<Consumer<JsonObject>> paidListeners = new ArrayList<>();
    private long last;

    synchronized void clear() {
        byNo.clear();
        paidListeners.clear();
    }

    /** Hands each order to the listener as it is marked paid (until the next reset). */
    public synchronized void onPaid(Consumer<JsonObject> listener) {
        paidListeners.add(listener);
    }

    /** A new unpaid order of uid for amount cents; returns its number. */
    public synchronized String create(String uid, int amount, String subject) {
        last = Math.max(last + 1, System.currentTimeMillis());
        String no = String.valueOf(last);
        JsonObject o = new JsonObject();
        o.addProperty("pay_sn", no);
        o.addProperty("uid", uid);
        o.addProperty("amount", amount);
        o.addProperty("subject", subject);
        o.addProperty("paid", false);
        o.addProperty("created", System.currentTimeMillis());
        byNo.put(no, o);
        return no;
    }

    /** The order, or null. */
    public synchronized JsonObject get(String no) {
        return no == null ? null : byNo.get(no);
    }

    /** Marks the order paid; an unknown or already paid order is refused. */
    public synchronized void markPaid(String no) {
        JsonObject o = get(no);
        if (o == null) throw new StubServer.ApiError(30001, "订单不存在");
        if (o.get("paid").getAsBoolean()) throw new StubServer.ApiError(30002, "订单已支付");
        o.addProperty("paid", true);
        for (Consumer<JsonObject> l : paidListeners) l.accept(o);
    }
}
