/*
 * Exposes EncryptUtils.md5 as a static hashCode(String), unrelated to Object.hashCode.
 */
package com.synero.module.library.util;

import com.synero.module.framework.utils.EncryptUtils;

/**
 * MD5 摘要
 */
public class MD5HashUtil {

    /**
     * 32 位小写十六进制的 MD5（UTF-8）
     */
    public static String hashCode(String content) {
        return EncryptUtils.md5(content);
    }
}
