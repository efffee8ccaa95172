/*
 * Thin wrappers over private SharedPreferences: most methods use the common file named by
 * PREFERENCE_NAME, and the appkey overloads open a file named after the appkey. Writes go through
 * apply(), so they update memory at once and reach disk in the background. Readers fall back to a
 * default: "" for strings, 0 for ints and false for booleans.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具。
 * 不带 appkey 的方法读写公共文件；带 appkey 的方法读写以 appkey 命名的文件，两者互不影响。
 */
public class PreferenceUtil {
    private static final String PREFERENCE_NAME = "palau_preference";

    private static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() returns before the disk write; a reader in the same process sees the new value
        // immediately.
        getPreferences(context, PREFERENCE_NAME).edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回空字符串
     */
    public static String getString(Context context, String key) {
        return getStringDefaultValue(context, key, "");
    }

    public static String getStringDefaultValue(Context context, String key, String defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException,
        // so each key must keep one type.
        return getPreferences(context, PREFERENCE_NAME).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context, PREFERENCE_NAME).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context, PREFERENCE_NAME).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Delegates to the appkey overload with PREFERENCE_NAME as the file name, so it writes the
        // same file the one-key getBoolean reads.
        putBoolean(context, PREFERENCE_NAME, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context, PREFERENCE_NAME).getBoolean(key, defValue);
    }

    /**
     * 按 appkey 分开保存
     */
    public static void putBoolean(Context context, String appkey, String key, boolean value) {
        // Each distinct appkey opens its own file, so the same key name under two appkeys holds
        // two separate values.
        getPreferences(context, appkey).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String appkey, String key) {
        return getPreferences(context, appkey).getBoolean(key, false);
    }
}
