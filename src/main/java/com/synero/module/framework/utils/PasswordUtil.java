/*
 * Hashes the given text with MD5HashUtil.hashCode and returns the result unchanged.
 */
package com.synero.module.framework.utils;

import com.synero.module.library.util.MD5HashUtil;

public class PasswordUtil {
    public static String encrypt(String content) {

        String result = MD5HashUtil.hashCode(content);

        return result;
    }
}
