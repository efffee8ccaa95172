package com.synero.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pay orders every module makes (a balance recharge, a purchase): each has a number, the
 * user, the amount in cents and a subject; paying it runs the action its maker left (a recharge
 * adds to the balance). The pay endpoints take and pay them.
 */
public class Orders {
    public static class Order {
        public final String no;
        public final String uid;
        public final long amount;
        public final String subject;
        public final long createdAt = System.currentTimeMillis() / 1000;
        public boolean paid;
        /** Run once when the order is paid. */
        public Runnable onPaid;

        Order(String no, String uid, long amount, String subject) {
            this.no = no;
            this.uid = uid;
            this.amount = amount;
            this.subject = subject;
        }
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int next = 1;

    /** A new unpaid order; returns its number. */
    public synchronized String create(String uid, long amount, String subject) {
        String no = String.format("P%d%04d", System.currentTimeMillis() / 1000, next++);
        orders.put(no, new Order(no, uid, amount, subject));
        return no;
    }

    public synchronized Order get(String no) {
        return orders.get(no);
    }

    /** Marks the order paid and runs its action; false when there is no such order or it was paid. */
    public boolean markPaid(String no) {
        Order o;
        synchronized (this) {
            o = orders.get(no);
            if (o == null || o.paid) return false;
            o.paid = true;
        }
        if (o.onPaid != null) o.onPaid.run();
        return true;
    }

    /** The user's orders, newest first. */
    public synchronized List<Order> of(String uid) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values()) if (o.uid.equals(uid)) l.add(0, o);
        return l;
    }

    /** Drops every order (server reset). */
    public synchronized void clear() {
        orders.clear();
    }
}
