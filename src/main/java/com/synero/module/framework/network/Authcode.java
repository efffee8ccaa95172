/*
 * Decodes server text protected by an RC4-based scheme keyed from the config's authcodeKey. Decode
 * derives keya and keyb from the MD5 of that key and mixes keya with the first four characters of
 * the input to form the RC4 key. It then Base64-decodes the rest and XORs it with the rc4
 * keystream. Finally it checks the expiry stamp and a 16-character MD5 check over the text and
 * keyb before returning the text.
 */
package com.synero.module.framework.network;

import android.util.Base64;

import com.synero.module.framework.utils.AppCenter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * authcode可逆编码的解码（新闻接口的返回内容），密钥为config.json的authcodeKey。
 * 密文 = 4位keyc + 去掉"="的Base64；明文前10位为过期时间（0为不过期），接着16位为校验
 */
public class Authcode {
    private static final int CKEY_LENGTH = 4;

    private static String md5(String s) {
        return StringEncrypt.hex("MD5", s);
    }

    /**
     * 解码，内容无效或已过期时返回""
     */
    public static String Decode(String source) {
        String key = md5(AppCenter.INSTANCE.appConfig().getAuthcodeKey());
        // key is a 32-character hex MD5, so its two halves are 16 characters each; keya feeds the
        // cipher key and keyb feeds the check.
        String keya = md5(key.substring(0, 16));
        String keyb = md5(key.substring(16, 32));
        // Inputs shorter than the four-character keyc return "" before any substring is taken.
        if (source.length() < CKEY_LENGTH) {
            return "";
        }
        String keyc = source.substring(0, CKEY_LENGTH);
        // cryptkey is 64 hex characters: keya followed by MD5(keya + keyc), so each keyc yields a
        // different RC4 stream.
        String cryptkey = keya + md5(keya + keyc);

        String data = source.substring(CKEY_LENGTH);
        // The sender strips '=' padding; appending it back restores a length divisible by four,
        // e.g. 10 data characters become 12.
        while (data.length() % 4 != 0) {
            data += "=";
        }
        byte[] result;
        try {
            result = rc4(Base64.decode(data, Base64.DEFAULT), cryptkey);
        } catch (IllegalArgumentException e) {
            return "";
        }
        // 26 bytes = 10 expiry digits + 16 check characters; anything shorter cannot hold the
        // header.
        if (result.length < 26) {
            return "";
        }
        long expiry;
        try {
            expiry = Long.parseLong(new String(result, 0, 10, StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            return "";
        }
        String text = new String(result, 26, result.length - 26, StandardCharsets.UTF_8);
        String check = new String(result, 10, 16, StandardCharsets.US_ASCII);
        // expiry is in seconds, so the current milliseconds are divided by 1000; the check must
        // equal the first 16 hex characters of MD5(text + keyb).
        if ((expiry == 0 || expiry > System.currentTimeMillis() / 1000)
                && check.equals(md5(text + keyb).substring(0, 16))) {
            return text;
        }
        return "";
    }

    /**
     * RC4: key scheduling over 256 entries using the key's characters, then a keystream XORed over
     * a copy of input, which leaves the caller's array unchanged.
     */
    private static byte[] rc4(byte[] input, String cryptkey) {
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + cryptkey.charAt(i % cryptkey.length())) % 256;
            swap(box, i, j);
        }
        byte[] out = Arrays.copyOf(input, input.length);
        for (int i = 0, a = 0, j = 0; i < out.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            swap(box, a, j);
            out[i] = (byte) (out[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return out;
    }

    private static void swap(int[] box, int i, int j) {
        int tmp = box[i];
        box[i] = box[j];
        box[j] = tmp;
    }
}
