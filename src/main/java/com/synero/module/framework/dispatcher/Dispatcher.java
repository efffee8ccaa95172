/*
 * Routes URL strings to registered handlers. dispatch trims the url and splits off a lower-cased
 * scheme. It wraps http and https links as a native web url that carries the encoded original,
 * then dispatches that again. For other schemes it takes the key up to the first '/' or '?' and
 * parses the query into a map. behavior urls go to BehaviorManager.INSTANCE; all other schemes
 * look the key up in the static map filled by registerDispatch. Callback listeners live in a
 * second map under ids from an atomic counter.
 */
package com.synero.module.framework.dispatcher;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 页面调度: "native://key/?act=xxx&a=b" 交给 key 注册的 OnDispatchListener, 参数为 query 的各项
 * (值经 URL 解码). "behavior://module/..." 交给 BehaviorManager (参数另带 module 与整个 url),
 * http(s) 链接在应用内浏览器 (native://web/?act=palau) 打开. 没有处理者的 key 什么也不做.
 */
public class Dispatcher {
    private static final String TAG = "Dispatcher";

    public interface OnDispatchListener {
        void onDispatch(HashMap<String, String> params, Context context, OnBackListener listener);
    }

    public interface OnBackListener {
        void onBack(HashMap<String, Object> param, Context context);
    }

    /**
     * Concurrent maps allow registration and lookup from different threads; registerDispatch
     * overwrites any existing key with the newer listener.
     */
    private static final Map<String, OnDispatchListener> dispatchMap = new ConcurrentHashMap<>();
    private static final Map<Integer, OnBackListener> callBacks = new ConcurrentHashMap<>();
    private static final AtomicInteger callBackId = new AtomicInteger();

    public static void registerDispatch(HashMap<String, OnDispatchListener> dispatch) {
        dispatchMap.putAll(dispatch);
    }

    /**
     * 保存回调, 返回的 id 可放进 Intent, 由目标页面用 getCallBack 取回.
     */
    public static int registerCallBack(OnBackListener listener) {
        // incrementAndGet makes the first id 1, and each later call is one higher.
        int id = callBackId.incrementAndGet();
        callBacks.put(id, listener);
        return id;
    }

    public static OnBackListener getCallBack(int id) {
        // Returns null for an unknown id; lookup leaves the entry in the map, so the same id can
        // be fetched again.
        return callBacks.get(id);
    }

    public static void dispatch(String url) {
        dispatch(url, null, null);
    }

    public static void dispatch(String url, Context context) {
        dispatch(url, context, null);
    }

    public static void dispatch(String url, OnBackListener listener) {
        dispatch(url, null, listener);
    }

    public static void dispatch(String url, Context context, OnBackListener listener) {
        if (url == null) return;
        url = url.trim();
        int schemeEnd = url.indexOf("://");
        // A value of 0 or less rejects both a missing "://" and an empty scheme such as "://x".
        if (schemeEnd <= 0) {
            Log.d(TAG, "not a dispatch url: " + url);
            return;
        }
        // Lower-casing makes scheme matching case-insensitive, so HTTP and Behavior are recognised
        // too.
        String scheme = url.substring(0, schemeEnd).toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            try {
                // The whole link is encoded as one parameter value, so its own query stays inside
                // url; parseQuery later decodes it back in one piece.
                dispatch("native://web/?act=palau&url=" + URLEncoder.encode(url, "UTF-8"), context, listener);
            } catch (UnsupportedEncodingException e) {
                Log.d(TAG, e.getMessage(), e);
            }
            // Return after the recursive call so the http url is not also parsed as a native one
            // below.
            return;
        }
        String rest = url.substring(schemeEnd + 3);
        int keyEnd = rest.length();
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '/' || c == '?') {
                keyEnd = i;
                break;
            }
        }
        String key = rest.substring(0, keyEnd);
        // parseQuery reads only what follows the first '?', so any path text between the key and
        // the '?' is dropped.
        HashMap<String, String> params = parseQuery(rest.substring(keyEnd));
        OnDispatchListener handler;
        if (scheme.equals("behavior")) {
            // These entries are added after parsing, so a query parameter named module or url is
            // overwritten for behavior urls.
            params.put("module", key);
            params.put("url", url);
            handler = BehaviorManager.INSTANCE;
        } else {
            // The key is matched exactly as written; only the scheme is lower-cased.
            handler = dispatchMap.get(key);
        }
        if (handler == null) {
            Log.d(TAG, "no handler for " + url);
            return;
        }
        // The handler runs on the caller's thread; context and listener are null when a shorter
        // overload was used.
        handler.onDispatch(params, context, listener);
    }

    private static HashMap<String, String> parseQuery(String path) {
        HashMap<String, String> params = new HashMap<>();
        int q = path.indexOf('?');
        if (q < 0) return params;
        // Pairs are split on '&', and empty pairs from "&&" or a trailing '&' are skipped. A name
        // without '=' maps to "", and a repeated name keeps its last value.
        for (String pair : path.substring(q + 1).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // Only values are decoded, never names. URLDecoder also turns '+' into a space,
                // and a malformed escape such as %zz throws, so the raw text is kept.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // 不合法的编码按原文保留
            }
            params.put(name, value);
        }
        return params;
    }

    /**
     * 回调 id 以字符串放在 Intent 里时按此取回; 不是数字时返回 null.
     */
    public static OnBackListener getCallBack(String id) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a missing extra
            // yields null as well.
            return getCallBack(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
