/*
 * Produces hex-encoded message digests of UTF-8 strings; hex is shared with Authcode through
 * package access.
 */
package com.synero.module.framework.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名用的摘要
 */
public class StringEncrypt {

    /**
     * SHA-256摘要，UTF-8编码，结果为小写十六进制
     */
    public static String EncryptSHA256(String strSrc) {
        return hex("SHA-256", strSrc);
    }

    /**
     * Each byte is masked to 0..255 and printed as two lowercase hex digits, so MD5 gives 32
     * characters and SHA-256 gives 64. An unknown algorithm name becomes an IllegalStateException.
     */
    static String hex(String algorithm, String strSrc) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(strSrc.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
