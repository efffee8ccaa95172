/*
 * Singleton enum holding two maps of per-tag timestamps in whole seconds, plus the current and
 * previous dispatch strings. get_stay_time derives a duration from the two stamps of one tag, and
 * remove_dispatch shifts the current dispatch into the previous one.
 */
package com.synero.module.framework.bean;

import java.util.HashMap;

/**
 * 页面访问统计的记录：按TAG记进入/离开时间（秒），记录当前页面的dispatch，
 * 离开页面(remove_dispatch)后它成为下一个页面的入口dispatch
 */
public enum NativeStatVisitLogRefControl {
    INSTANCE;

    /**
     * Stamping the same tag again overwrites its earlier time, so only the latest entry and exit
     * per tag are kept.
     */
    private final HashMap<String, Long> inTimes = new HashMap<>();
    private final HashMap<String, Long> outTimes = new HashMap<>();
    private String dispatch = "";
    private String refDispatch = "";

    private static long now() {
        // Milliseconds divided by 1000 and truncated, e.g. 5999 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }

    public void set_in_time(String tag) {
        inTimes.put(tag, now());
    }

    public void set_out_time(String tag) {
        outTimes.put(tag, now());
    }

    public long get_in_time(String tag) {
        Long time = inTimes.get(tag);
        // A tag never stamped reads as 0.
        return time == null ? 0 : time;
    }

    public long get_out_time(String tag) {
        Long time = outTimes.get(tag);
        return time == null ? 0 : time;
    }

    public long get_stay_time(String tag) {
        // With both stamps set, in 100 and out 142 give 42. With only an in stamp of 100, the
        // result is 0 - 100 = -100.
        return get_out_time(tag) - get_in_time(tag);
    }

    public void set_dispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public String get_dispatch() {
        return dispatch;
    }

    public String get_ref_dispatch() {
        return refDispatch;
    }

    public void remove_dispatch() {
        // dispatch must be copied before it is cleared; calling remove_dispatch twice in a row
        // leaves refDispatch as "".
        refDispatch = dispatch;
        dispatch = "";
    }
}
