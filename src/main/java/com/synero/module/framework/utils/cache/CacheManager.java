/*
 * Lazily created process-wide singleton that wraps a synchronized map of arbitrary objects; get,
 * put and remove each lock the map for a single operation.
 */
package com.synero.module.framework.utils.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的键值缓存（供H5读写），进程结束即清空
 */
public class CacheManager {
    private static CacheManager sInstance;

    // JS 接口在非主线程调用，所以用同步的 Map
    private final Map<String, Object> mCache = Collections.synchronizedMap(new HashMap<String, Object>());

    private CacheManager() {
    }

    /**
     * Synchronized so two threads calling at the same moment cannot create two instances.
     */
    public static synchronized CacheManager instance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    public Object getObject(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        return mCache.get(key);
    }

    public void put(String key, Object value) {
        mCache.put(key, value);
    }

    public void remove(String key) {
        mCache.remove(key);
    }
}
