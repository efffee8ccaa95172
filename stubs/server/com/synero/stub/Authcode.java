package com.synero.stub;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The server side of the app's Authcode (framework/network/Authcode.java): encodes news replies
 * with the key "authcodeKey" of src/main/assets/config.json, the file the app reads too.
 */
public class Authcode {
    private static String key;

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized String key() {
        if (key == null) {
            try {
                String json = new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), StandardCharsets.UTF_8);
                key = md5(JsonParser.parseString(json).getAsJsonObject().get("authcodeKey").getAsString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return key;
    }

    /** keyc + base64 (without '=') of the text behind a 10-digit expiry (0: none) and its check. */
    public static String encode(String text, long expirySeconds) {
        String keya = md5(key().substring(0, 16)), keyb = md5(key().substring(16, 32));
        String keyc = md5(String.valueOf(System.nanoTime())).substring(28);
        String cryptkey = keya + md5(keya + keyc);
        long expiry = expirySeconds == 0 ? 0 : System.currentTimeMillis() / 1000 + expirySeconds;
        byte[] in = (String.format("%010d", expiry) + md5(text + keyb).substring(0, 16) + text).getBytes(StandardCharsets.UTF_8);
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) box[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + cryptkey.charAt(i % 64)) % 256;
            int t = box[i]; box[i] = box[j]; box[j] = t;
        }
        byte[] out = new byte[in.length];
        for (int i = 0, a = 0, j = 0; i < in.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int t = box[a]; box[a] = box[j]; box[j] = t;
            out[i] = (byte) (in[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return keyc + Base64.getEncoder().encodeToString(out).replace("=", "");
    }
}
