/*
 * Encrypts and decrypts strings with AES, reading the key from the app config on every call.
 * encrypt and decrypt each build a fresh Cipher through cipher(mode) and convert between UTF-8
 * text and Base64 ciphertext. Any exception, including a bad key length or bad padding, is printed
 * and turned into a null return.
 */
package com.synero.module.framework.network;

import android.util.Base64;

import com.synero.module.framework.utils.AppCenter;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密钥为config.json的aesKey（16个字符），密文为不换行的Base64
 */
public class AESUtils {

    private static Cipher cipher(int mode) throws Exception {
        // The key is the UTF-8 bytes of the configured string; AES accepts 16, 24 or 32 bytes, so
        // any other length makes init throw and the caller return null.
        byte[] key = AppCenter.INSTANCE.appConfig().getAesKey().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /**
     * 加密，失败返回null
     */
    public static String encrypt(String content) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密，失败返回null
     */
    public static String decrypt(String content) {
        try {
            // Input must be Base64 as produced by encrypt; malformed Base64 or a padding mismatch
            // throws and yields null.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
