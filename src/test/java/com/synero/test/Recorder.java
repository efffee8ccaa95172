/*
 * Recorder.on registers one instance for every key given. Each dispatch appends its params and its
 * back listener at the same index, so a test can answer a recorded call later through listeners.
 * last returns the newest params, or null before any call.
 */
package com.synero.test;

import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A dispatch handler for keys whose module is not under test: records each call's params. */
public class Recorder implements Dispatcher.OnDispatchListener {
    public final List<HashMap<String, String>> calls = new ArrayList<>();
    public final List<Dispatcher.OnBackListener> listeners = new ArrayList<>();

    public static Recorder on(String... keys) {
        Recorder r = new Recorder();
        HashMap<String, Dispatcher.OnDispatchListener> map = new HashMap<>();
        for (String k : keys) map.put(k, r);
        Dispatcher.registerDispatch(map);
        return r;
    }

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        calls.add(params);
        listeners.add(listener);
    }

    public HashMap<String, String> last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
