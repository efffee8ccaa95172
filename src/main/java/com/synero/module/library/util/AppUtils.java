package com.synero.module.library.util;

/**
 * 应用通用的小工具
 */
public class AppUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
