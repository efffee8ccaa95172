/*
 * MD5 helper that turns text into a lowercase hex digest.
 */
package com.synero.module.framework.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * MD5 摘要，返回 32 位小写十六进制字符串
     */
    public static String md5(String text) {
        try {
            // Text is encoded as UTF-8 before hashing; each byte masked to 0..255 gives two hex
            // digits, so the result is always 32 characters. A missing algorithm or charset
            // becomes IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
