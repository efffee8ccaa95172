/*
 * Reads a system property through reflection and returns the caller's default whenever the lookup
 * cannot be made.
 */
package com.synero.module.framework.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 通过反射读取隐藏类 android.os.SystemProperties
 */
public class SystemPropertiesProxy {

    /**
     * 读取系统属性，读取失败或属性为空时返回 def
     */
    public static String get(Context context, String key, String def) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The method is static, so invoke takes null as its target; any reflection failure,
            // such as a missing class or method, falls into the catch and returns def.
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
