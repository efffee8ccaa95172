/*
 * Stores and reads values of mixed types in one private preference file, choosing the typed
 * SharedPreferences call from the runtime type: put looks at the value, get looks at the default.
 * A value must be read back with a default of the same type it was written with.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synero.module.framework.PalauApplication;

/**
 * 按值的类型读写 SharedPreferences，不需要传 Context
 */
public class SPUtils {
    private static final String FILE_NAME = "palau_sp";

    private static SharedPreferences getPreferences() {
        return PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按 object 的类型保存，其他类型存为字符串
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Anything else, including null and Double, is stored as its String.valueOf text: null
            // is saved as the text "null" and a Double 1.5 as "1.5".
            editor.putString(key, String.valueOf(object));
        }
        // apply() writes asynchronously, but get sees the new value at once.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getPreferences();
        if (defaultObject instanceof Integer) {
            // Example: get("count", 0) returns an Integer; if "count" was stored with put("count",
            // 5L), SharedPreferences throws ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default is cast to String, so a Double default throws ClassCastException; a
        // null default returns null for a missing key.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
