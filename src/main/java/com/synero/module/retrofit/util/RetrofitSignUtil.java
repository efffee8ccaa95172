/*
 * Adds the app's common parameters to outgoing OkHttp requests and, when asked, a signature.
 * addGetDeleteParams puts them in the query string, and addPostPutParams puts them in form or
 * multipart bodies. Both add the device id under two names, the client version, platform, uid and
 * openid. They also add city_id and client_id from the stored city id when the request lacks them.
 * With signature on, they add access_token (if logged in and wanted), nonce, timestamp and
 * signature. signatureQuaryAndBody does not read the built request. It rebuilds the common values,
 * adds a secret that is never sent, merges the original query and body fields, sorts them with
 * mapSort and hashes the joined string. The fields it signs and the fields sent must therefore be
 * kept in step.
 */
package com.synero.module.retrofit.util;

import android.text.TextUtils;
import android.util.Log;

import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okio.Buffer;

/**
 * retrofit 加签工具类
 */

public class RetrofitSignUtil {

    /**
     * GET DELETE 请求
     * @param chain 原包
     *
     * @return 新包
     *
     * 封装成方便加签的形式
     */
    public static Request addGetDeleteParams(Request chain, boolean signature, boolean accessToken) {

        // Whole seconds as text, e.g. 1234567 ms gives "1234". The same string goes into both the
        // request and the signature.
        String timestamp = "" + (System.currentTimeMillis() / 1000);

        // newBuilder keeps the original query, and addQueryParameter appends, so a name the
        // request already carries is sent twice.
        HttpUrl.Builder urlBuilder = chain.url().newBuilder()
                .scheme(chain.url().scheme())
                .host(chain.url().host())
                .addQueryParameter("deviceId", DeviceUtils.getDeviceId())
                .addQueryParameter("client_ver", AppCenter.INSTANCE.appVersionName())
                .addQueryParameter("device_id", DeviceUtils.getDeviceId())
                .addQueryParameter("platform", "2")
                .addQueryParameter("uid", "" + UserUtils.INSTANCE.getUid())
                .addQueryParameter("openid", "" + UserUtils.INSTANCE.getOpenid());
        if (signature) {
            if (UserUtils.INSTANCE.isLogin() && accessToken) {
                urlBuilder.addQueryParameter("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
            }
            urlBuilder.addQueryParameter("nonce", "123456");
            urlBuilder.addQueryParameter("timestamp", timestamp);
            // Signs the original query with no body map. The common fields added above are rebuilt
            // inside signatureQuaryAndBody rather than read from urlBuilder.
            urlBuilder.addQueryParameter("signature", signatureQuaryAndBody(chain.url().query(), null, timestamp, accessToken));
        }
        // city_id and client_id both take the city id and are added only when the original query
        // lacks them. contains is a substring test, so a query holding xcity_id=1 also skips
        // city_id.
        if (chain.url().query() == null) {
            urlBuilder.addQueryParameter("city_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
            urlBuilder.addQueryParameter("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        } else {
            if (!chain.url().query().contains("city_id")) {
                urlBuilder.addQueryParameter("city_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
            }
            if (!chain.url().query().contains("client_id")) {
                urlBuilder.addQueryParameter("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
            }
        }

        // Only the URL changes; the method, headers and body are kept.
        return chain.newBuilder().url(urlBuilder.build()).build();
    }

    /**
     * POST PUT 请求
     * @param chain 原包
     *
     * @return 新包
     * @throws IOException
     *
     * 封装成方便加签的形式
     */
    public static Request addPostPutParams(Request chain, boolean signature, boolean accessToken) throws IOException {

        String timestamp = "" + (System.currentTimeMillis() / 1000);

        // Form fields are copied in order with duplicates kept, while bodyMap keeps only the last
        // value of a repeated name for signing.
        if (chain.body() instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oidFormBody = (FormBody) chain.body();
            for (int i = 0; i < oidFormBody.size(); i++) {
                newFormBody.add(oidFormBody.name(i), oidFormBody.value(i));
            }
            Map<String, String> bodyMap = new HashMap<>();
            for (int i = 0; i < oidFormBody.size(); i++) {
                bodyMap.put(oidFormBody.name(i), oidFormBody.value(i));
            }
            newFormBody.add("deviceId", DeviceUtils.getDeviceId())
                    .add("client_ver", AppCenter.INSTANCE.appVersionName())
                    .add("device_id", DeviceUtils.getDeviceId())
                    .add("platform", "2")
                    .add("uid", "" + UserUtils.INSTANCE.getUid())
                    .add("openid", "" + UserUtils.INSTANCE.getOpenid());
            if (signature) {
                if (UserUtils.INSTANCE.isLogin() && accessToken) {
                    newFormBody.add("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                }
                newFormBody.add("nonce", "123456");
                newFormBody.add("timestamp", timestamp);
                // The signature covers the original query plus the original form fields, not the
                // common fields added just above.
                newFormBody.add("signature", signatureQuaryAndBody(chain.url().query(), bodyMap, timestamp, accessToken));
            }
            // Checks only the original fields, so an existing city_id or client_id is neither
            // duplicated nor replaced.
            if (!bodyMap.containsKey("city_id")) {
                newFormBody.add("city_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
            }
            if (!bodyMap.containsKey("client_id")) {
                newFormBody.add("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
            }
            oidFormBody = newFormBody.build();
            // Only POST and PUT get the rebuilt body; any other method returns the request as it
            // came in.
            if (chain.method().equals("POST")) {
                chain = chain.newBuilder().post(oidFormBody).build();
            } else if (chain.method().equals("PUT")) {
                chain = chain.newBuilder().put(oidFormBody).build();
            }
        } else if (chain.body() instanceof MultipartBody) {
            MultipartBody multipartBody = (MultipartBody) chain.body();
            // Keeps the media type and every original part; the new builder gets its own boundary
            // from OkHttp.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(multipartBody.type());
            for (int i = 0; i < multipartBody.size(); i++) {
                builder.addPart(multipartBody.part(i));
            }
            // Text fields are signed by the name in their Content-Disposition; file parts are not.
            Map<String, String> bodyMap = new HashMap<>();
            for (int i = 0; i < multipartBody.size(); i++) {
                // Parts with no headers or no Content-Disposition are left out of the signing map.
                String disposition = multipartBody.part(i).headers() == null ? null : multipartBody.part(i).headers().get("Content-Disposition");
                if (disposition != null && !disposition.contains("filename=")) {
                    Buffer value = new Buffer();
                    // The text part is read into a buffer. The regex keeps what lies between
                    // name=" and the next quote, e.g. form-data; name="title" gives title.
                    multipartBody.part(i).body().writeTo(value);
                    bodyMap.put(disposition.replaceFirst(".*name=\"([^\"]*)\".*", "$1"), value.readUtf8());
                }
            }
            builder.addFormDataPart("deviceId", DeviceUtils.getDeviceId())
                    .addFormDataPart("client_ver", AppCenter.INSTANCE.appVersionName())
                    .addFormDataPart("device_id", DeviceUtils.getDeviceId())
                    .addFormDataPart("platform", "2")
                    .addFormDataPart("uid", "" + UserUtils.INSTANCE.getUid())
                    .addFormDataPart("openid", "" + UserUtils.INSTANCE.getOpenid());
            if (signature) {
                if (UserUtils.INSTANCE.isLogin() && accessToken) {
                    builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                }
                builder.addFormDataPart("nonce", "123456");
                builder.addFormDataPart("timestamp", timestamp);
                builder.addFormDataPart("signature", signatureQuaryAndBody(chain.url().query(), bodyMap, timestamp, accessToken));
            }
            if (!bodyMap.containsKey("city_id")) {
                builder.addFormDataPart("city_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
            }
            if (!bodyMap.containsKey("client_id")) {
                builder.addFormDataPart("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
            }
            multipartBody = builder.build();
            if (chain.method().equals("POST")) {
                chain = chain.newBuilder().post(multipartBody).build();
            } else if (chain.method().equals("PUT")) {
                chain = chain.newBuilder().put(multipartBody).build();
            }
        }
        // Bodies that are neither form nor multipart, including a missing body, leave the request
        // unchanged.
        return chain;
    }

    /**
     * 加签
     */
    public static String signatureQuaryAndBody(String Quary, Map<String, String> bodyMap, String timestamp, boolean needAccessToken) {

        // Logs only when the RetrofitLog tag is loggable at DEBUG.
        if (Log.isLoggable("RetrofitLog", Log.DEBUG)) {
            Log.d("Retrofit加签", "外部传入参数: " + Quary);
            Log.d("Retrofit加签", "时间戳: " + timestamp);
        }
        // Later puts replace earlier ones: defaults first, then query pairs, then body fields. A
        // request's own city_id is therefore signed with its own value, not the stored one.
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("deviceId", DeviceUtils.getDeviceId());
        tempMap.put("client_ver", AppCenter.INSTANCE.appVersionName());
        tempMap.put("device_id", DeviceUtils.getDeviceId());
        tempMap.put("platform", "2");
        tempMap.put("uid", "" + UserUtils.INSTANCE.getUid());
        tempMap.put("openid", "" + UserUtils.INSTANCE.getOpenid());
        tempMap.put("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        tempMap.put("city_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        tempMap.put("nonce", "123456");
        tempMap.put("timestamp", timestamp);
        // A logged-in request that wants the token signs access_token and access_token_secret;
        // otherwise it signs client_secret_key. These secrets enter the hash but are never added
        // to the request by the methods above.
        if (UserUtils.INSTANCE.isLogin() && needAccessToken) {
            tempMap.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
            tempMap.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
        } else {
            tempMap.remove("access_token");
            tempMap.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        }
        if (!TextUtils.isEmpty(Quary)){
            try{
                // Pairs are split on & and =. String.split drops a trailing empty piece, so "flag"
                // and "flag=" both sign as flag with an empty value. A parse exception is printed,
                // and the pairs read before it are kept.
                String strs[] = Quary.split("&");
                for (String s : strs) {
                    String ms[] = s.split("=");
                    if (ms.length == 1){
                        tempMap.put(ms[0], "");
                    }else{
                        tempMap.put(ms[0], ms[1]);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Body fields override both the defaults and the query pairs of the same name.
        if (bodyMap != null) {
            tempMap.putAll(bodyMap);
        }
        // Entries are joined as key=value& in ascending key order, with empty keys skipped and the
        // last & removed. For example, {b=2, a=1} gives a=1&b=2, and a null value is written as
        // the text null.
        List<Map.Entry<String, String>> list = mapSort(tempMap);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> mapping : list) {
            if (mapping.getKey() == null || mapping.getKey().length() <= 0) {
                continue;
            }
            sb.append(mapping.getKey() + "=" + mapping.getValue());
            sb.append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        if (Log.isLoggable("RetrofitLog", Log.DEBUG)) {
            Log.d("Retrofit加签", "加签结果: " + StringEncrypt.EncryptSHA256(sb.toString()));
        }
        // The joined string is hashed by StringEncrypt.EncryptSHA256, and that digest is the
        // signature sent.
        return StringEncrypt.EncryptSHA256(sb.toString());
    }

    /**
     * 对map进行排序
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap map) {
        //转换为 List
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // 排序
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {

            //升序排序
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {

                // String.compareTo orders by UTF-16 code unit, so upper-case keys sort before
                // lower-case ones, e.g. Zone before app.
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        // Returns a new sorted list; the map itself is left unordered.
        return list;
    }
}
