package com.synero.module.library.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages that asked to receive app events (BaseFragment.isRegisterEventBus()), from
 * register until unregister. Registering twice keeps one entry.
 */
public class EventBusUtil {
    private static final List<Object> subscribers = new ArrayList<>();

    public static synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public static synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
