/*
 * Signs a bare http(s) URL by appending an access token, a random nonce, a Unix timestamp in
 * seconds and a SHA-256 signature as query parameters. The signature is computed over the four
 * values nonce, timestamp, access_token and access_token_secret. mapSort puts these in ascending
 * key order, and they are joined as key=value pairs with "&" before hashing, so the secret is part
 * of the hash but never appears in the URL. URLs that already carry a query string, or that do not
 * start with "http", are returned unchanged.
 */
package com.synero.module.personal.utils;

import android.util.Log;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlSignUtil {

    /**
     * One shared SecureRandom serves every nonce, so nonces are not predictable from earlier ones.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * 为不带参数的http地址追加access_token、nonce、timestamp和signature
     */
    public static String signatureQuary(String pathUrl) {
        // Only URLs that start with "http" and contain no "?" are signed, which keeps the
        // "?access_token=" append below valid; anything else skips straight to the return.
        if (pathUrl.startsWith("http") && !pathUrl.contains("?")) {
            Log.d("Retrofit加签", "外部传入url: " + pathUrl);
            // Milliseconds divided by 1000 gives whole seconds, e.g. 1700000000123 ms becomes
            // "1700000000".
            String timeStr = System.currentTimeMillis() / 1000 + "";
            // 100000 plus a value in 0..899999 always gives a six-digit nonce in 100000..999999.
            String nonce = String.valueOf(100000 + NONCE_RANDOM.nextInt(900000));
            pathUrl += "?access_token=" + AppCenter.INSTANCE.appConfig().getAccessToken() + "&nonce=" + nonce + "&timestamp=" + timeStr;

            // The hashed string is built from the same nonce and timestamp that were appended to
            // the URL, so both sides see matching values.
            HashMap<String, String> tempMap = new HashMap<>();
            tempMap.put("nonce", nonce);
            tempMap.put("timestamp", timeStr);
            tempMap.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
            tempMap.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
            // Sorted order is access_token, access_token_secret, nonce, timestamp, since
            // "access_token" is a prefix of "access_token_secret" and sorts first.
            List<Map.Entry<String, String>> list = mapSort(tempMap);
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> mapping : list) {
                if (mapping.getKey() != null && mapping.getKey().length() > 0) {
                    sb.append(mapping.getKey() + "=" + mapping.getValue());
                    sb.append("&");
                }
            }
            // Removes the trailing "&" left by the loop, giving e.g.
            // "access_token=a&access_token_secret=b&nonce=123456&timestamp=1700000000".
            if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
            if (Log.isLoggable("RetrofitLog", Log.DEBUG)) {
                Log.d("Retrofit加签", "加签结果: " + StringEncrypt.EncryptSHA256(sb.toString()));
            }
            pathUrl += "&signature=" + StringEncrypt.EncryptSHA256(sb.toString());
        }
        return pathUrl;
    }

    /**
     * map参数排序
     *
     * @param map
     * @return
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap map) {
        // Copies the entries into a list and sorts it by key with String.compareTo, which is
        // case-sensitive lexicographic order; the map itself is not reordered.
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        //然后通过比较器来实现排序
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            //按key升序排序
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return list;
    }
}
