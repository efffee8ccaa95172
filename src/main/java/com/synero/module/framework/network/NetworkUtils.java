/*
 * Static helpers that send the app's HTTP requests through HttpUtils and turn each reply into a
 * PalauCallback success or failure, plus checks of the device's connection state. All request
 * methods except the one-argument Download first merge the query pairs of their URL into the
 * caller's params map, then send only the part of the URL before '?'. Unsigned methods add a
 * User-Agent header and pf/ts params. The *Signature methods instead run appendSign, which adds a
 * nonce, a timestamp and a SHA-256 signature over the sorted params plus a secret, and then
 * removes the secret. When a signed request that carried an access_token gets code 20002,
 * goToRefreshTask queues a RefreshTask; if it succeeds, the same request is sent once more under a
 * tag ending in '_retry', reusing the caller's params map, which is changed in place throughout.
 */
package com.synero.module.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.BaseResult;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.network.callback.StringCallback;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Has no instance state; every member is static. The only shared state is the refresh executor and
 * the nonce generator.
 */
public class NetworkUtils {

    /**
     * The request methods take a parameter also called TAG, which hides this field. Their Log
     * calls therefore write under the caller's tag, not under this one.
     */
    private final static String TAG = "NetworkUtils";
    /**
     * Passed as the first task argument to every RefreshTask queued by goToRefreshTask.
     */
    private final static String RefreshTask_TAG = "RefreshTask";
    /**
     * One generator shared by every signed request. appendSign draws a nonce from it in the range
     * 100000 to 999999, so every nonce has exactly six digits.
     */
    private final static SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Filled once by the static block below. It has a single thread, so token refreshes queued by
     * goToRefreshTask run one after another in the order they were queued, never in parallel.
     */
    private static ExecutorService singleTaskExecutor = null;
    static {
        //使用单线程执行刷新token任务
        singleTaskExecutor = Executors
                .newSingleThreadExecutor();
    }

    /**
     * Every caller in this class passes null, so each request gets a fresh map holding only the
     * User-Agent header. A non-null map would be changed in place, and any User-Agent already in
     * it would be replaced.
     */
    private static HashMap<String, String> publicHeaders(HashMap<String, String> headers) {
        if (headers == null) headers = new HashMap<String, String>();

        headers.put("User-Agent", UserAgentUtils.getUserAgent());
        return headers;
    }

    /**
     * Changes the given map in place, adding pf=android and ts, the current Unix time in seconds.
     * A caller's own pf or ts values are overwritten. Only the unsigned request methods call it;
     * the signed ones get nonce and timestamp from appendSign instead.
     */
    private static HashMap<String, String> publicParams(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        Calendar calendar = Calendar.getInstance();
        // Integer division truncates: 1700000000999 ms gives ts 1700000000.
        long timestamp = calendar.getTimeInMillis() / 1000;
        params.put("pf", "android");
        params.put("ts", "" + timestamp);
        return params;
    }


    ////////////////GET//////////////////
    public static void GET(String url, PalauCallback callback) {
        // Passes null params, which the overload below replaces with an empty map. The request
        // then carries only the URL's query pairs plus pf and ts.
        GET(url, null, callback);
    }

    /**
     * Unsigned GET whose reply must be a RespondBean JSON. onSuccess fires only when status is 200
     * and code is 0. Unlike the tagged methods below, it reports every transport error through
     * onFailure, cancellation included.
     */
    public static void GET(String url, HashMap<String, String> params, PalauCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        // putAll overwrites, so a query pair in the URL wins over a caller entry with the same
        // key. getUrl then drops the query from the address, so each pair is sent once, as a
        // param.
        params.putAll(getUrlParams(url));
        HttpUtils.get()
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The exception reaches the caller inside the RespondBean; no status or
                        // code is set.
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        callback.onFailure(respond);

                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            RespondBean respond = new RespondBean();
                            // A null body reaches onFailure as an empty bean with no exception
                            // set.
                            if (data == null) {
                                callback.onFailure(respond);
                                return;
                            }
                            respond = JSONUtils.fromJson(data, RespondBean.class);
                            // When the JSON parser returns null, onFailure receives null itself,
                            // not a bean, so callers of GET must handle a null argument.
                            if (respond == null) {
                                callback.onFailure(respond);
                                return;
                            }
                            // Both fields must match. Status 200 with code 1, or code 0 with
                            // status 500, goes to onFailure with the parsed bean, so the caller
                            // can read both values.
                            if (respond.getStatus() == 200
                                    && respond.getCode() == 0) {
                                callback.onSuccess(respond);
                            } else {
                                callback.onFailure(respond);
                            }
                        } catch (Exception e) {
                            // The try also covers callback.onSuccess, so an exception thrown
                            // inside the caller's success handler ends up here and is reported as
                            // an onFailure call.
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });
    }

    /**
     * Sends with a null HTTP tag. params must not be null, because the overload calls putAll on it
     * at once.
     */
    public static <T> void GET2(String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        GET2(null,url, params, callback);
    }

    /**
     * Generic unsigned GET. When callback.mType is String.class the raw body goes to onSuccess;
     * otherwise the body is parsed into mType. No status or code is checked, so any body that
     * parses counts as success.
     */
    public static <T> void GET2(String TAG,String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        params.putAll(getUrlParams(url));
        HttpUtils.get()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        // An IOException whose message contains "canceled", in any letter case,
                        // counts as a cancelled call and produces no callback at all. Every other
                        // error, and every non-IO exception, reaches onFailure.
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else{
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {

                            // Compares Class objects by identity, so only a callback whose type is
                            // exactly String takes the raw branch.
                            if(callback.mType ==  String.class){
                                callback.onSuccess(data);
                            }else{
                                // Unchecked cast: the object JSONUtils builds for mType is handed
                                // over as T. A parse error falls to the catch below and becomes
                                // onFailure.
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                callback.onSuccess(respond);
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }
    ////////////////POST//////////////////
    public static void POST(String url, HashMap<String, String> params, PalauCallback callback) {
        // Same reply rule as GET: status 200 and code 0 are required. Unlike GET, a null params
        // map is not replaced here, so callers must pass a map.
        params.putAll(getUrlParams(url));
        HttpUtils.post()
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        callback.onFailure(respond);

                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            RespondBean respond = new RespondBean();
                            if (data == null) {
                                callback.onFailure(respond);
                                return;
                            }
                            // As in GET, a null parse result is passed on to onFailure as null.
                            respond = JSONUtils.fromJson(data, RespondBean.class);
                            if (respond == null) {
                                callback.onFailure(respond);
                                return;
                            }

                            if (respond.getStatus() == 200
                                    && respond.getCode() == 0) {

                                callback.onSuccess(respond);
                            } else {


                                callback.onFailure(respond);
                            }
                        } catch (Exception e) {
                            // Exceptions from parsing or from the caller's onSuccess both end up
                            // as onFailure carrying that exception.
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });
    }

    /**
     * POST counterpart of the tagged GET2. Cancelled calls stay silent, and the body is delivered
     * raw or parsed without any status check.
     */
    public static <T> void POST2(String TAG,String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        params.putAll(getUrlParams(url));
        HttpUtils.post()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else{
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            // A String callback gets the body exactly as received, even when it is
                            // empty or not JSON.
                            if(callback.mType ==  String.class){
                                callback.onSuccess(data);
                            }else{
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                callback.onSuccess(respond);
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }

    /**
     * Built with HttpUtils.postAuthCode. The reply body goes through Authcode.Decode first, and it
     * is the decoded text, not the raw body, that reaches onSuccess or the JSON parser.
     */
    public static <T> void POSTAuthCode(String TAG,String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        params.putAll(getUrlParams(url));
        HttpUtils.postAuthCode()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else{
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            // A body that fails to decode throws here and is reported through
                            // onFailure with that exception; onSuccess is not called.
                            String data1 = Authcode.Decode(data);
                            if(callback.mType ==  String.class){
                                callback.onSuccess(data1);
                            }else{
                                T respond = (T) JSONUtils.fromJson(data1, callback.mType);
                                callback.onSuccess(respond);
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }

    /**
     * Uses the postJson builder with the User-Agent header and pf/ts added. Error and reply
     * handling match POST2.
     */
    public static <T> void POSTJson(String TAG,String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        params.putAll(getUrlParams(url));
        HttpUtils.postJson()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else{
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            if(callback.mType ==  String.class){
                                callback.onSuccess(data);
                            }else{
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                callback.onSuccess(respond);
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }
    /**
     * Adds one file part under key with the given filename, then handles the reply as POSTAuthCode
     * does, decoding it with Authcode before delivery.
     */
    public static <T> void POSTFILEAuthCode(String TAG,String url, HashMap<String, String> params, String key, String filename, File savedFile,final PalauCallback<T> callback) {
        params.putAll(getUrlParams(url));
        HttpUtils.postAuthCode()
                .addFile(key, filename, savedFile)
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else {
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            // Decoding happens before the type check, so a String callback also
                            // receives the decoded text.
                            String data1 = Authcode.Decode(data);
                            if(callback.mType ==  String.class){
                                callback.onSuccess(data1);
                            }else{
                                T respond = (T) JSONUtils.fromJson(data1, callback.mType);
                                callback.onSuccess(respond);
                            }

                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }
    ////////////////DETELE//////////////////
    public static <T> void DETELE(String TAG,String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        // Unsigned DELETE with the same cancellation rule and raw-or-parsed delivery as POST2. It
        // has no token refresh; that is only in DELETESignature.
        params.putAll(getUrlParams(url));
        HttpUtils.delete()
                .tag(TAG)
                .url(getUrl(url))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else {
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            if(callback.mType ==  String.class){
                                callback.onSuccess(data);
                            }else{
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                callback.onSuccess(respond);
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }
    ////////////////PUT//////////////////
    public static <T> void PUT(String TAG,String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        // Unsigned PUT that sends params both as a JSON body and through the builder's params.
        params.putAll(getUrlParams(url));
        // Arguments in this chain run top to bottom, so toJson(params) runs before publicParams
        // adds pf and ts. The JSON body holds the caller's entries and the URL query pairs, while
        // pf and ts go only through params. For example, params {id=7} give the body {"id":"7"},
        // while params also carry pf and ts.
        HttpUtils.put()
                .tag(TAG)
                .url(getUrl(url))
                .requestBody(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json;charset=utf-8"),JSONUtils.toJson(params)))
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else {
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            if(callback.mType ==  String.class){
                                callback.onSuccess(data);
                            }else{
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                callback.onSuccess(respond);
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }

    /**
     * Passes null headers and params, so the request carries no User-Agent and no pf/ts. Because
     * getUrl cuts at '?', any query in url is not sent. The FileCallBack handles the response
     * directly; no PalauCallback mapping is done.
     */
    public static void Download(String url,FileCallBack execute){
        HttpUtils.get()
                .url(getUrl(url))
                .headers(null)
                .params(null)
                .build()
                .execute(execute);
    }

    /**
     * The URL's query pairs are merged into the caller's params, which must not be null. Headers
     * go out exactly as given, with no User-Agent added, and no pf, ts or signature is attached.
     */
    public static void Download(String url,HashMap<String, String> headers,HashMap<String, String> params,FileCallBack execute){
        params.putAll(getUrlParams(url));
        HttpUtils.get()
                .url(getUrl(url))
                .headers(headers)
                .params(params)
                .build()
                .execute(execute);
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * false. The system service is looked up from the application context on every call.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PalauApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (mNetworkInfo != null && mNetworkInfo.isConnected());
    }

    /**
     * Checks only the type of the active network, not whether it reports connected. A null manager
     * or no active network gives false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) PalauApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo acnetInfo = manager.getActiveNetworkInfo();
            return acnetInfo != null
                    && acnetInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * Same test as isWifiConnected but for TYPE_MOBILE. An active network of any other type makes
     * both methods return false.
     */
    public static boolean isMobileConnected() {
        ConnectivityManager manager = (ConnectivityManager) PalauApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo acnetInfo = manager.getActiveNetworkInfo();
            return acnetInfo != null
                    && acnetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    //刷新失效Token异步任务
    public static <T> void goToRefreshTask(final String TAG, final String url, final HashMap<String, String> params,
                                final PalauCallback<T> callback, final String request_Type, final Object... file) {
        //这里每次都需要重新new一个Task出来，否则只会执行一次就不会再执行了
        RefreshTask task = new RefreshTask();
        // Each call queues a fresh RefreshTask on the single-thread executor with RefreshTask_TAG
        // as its argument. The anonymous callback decides whether the original request is resent
        // or failed.
        task.executeOnExecutor(singleTaskExecutor, RefreshTask_TAG, new PalauCallback<DataResult<HashMap>>(){

            @Override
            public void onSuccess(DataResult<HashMap> response) {

                //access_token刷新成功，如果之前有签名(signature)，删除之，重新生成一次签名。并重新执行访问。
                if(params.containsKey("signature")){
                    // appendSign signs every entry in params. A stale signature left in the map
                    // would go into the new signed string before being overwritten, so it is
                    // removed first.
                    params.remove("signature");
                }

                // appendSign only refreshes the token when the access_token key is present.
                // Putting the token back here keeps that branch active, and the secret that was
                // removed after the first signing is restored for the new hash.
                params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());

                //按原请求类型重新执行
                if("POST".equals(request_Type)){
                    // Only these four request types are repeated. Any other value ends the flow
                    // with no callback. A file upload (file = key, filename, File) is repeated
                    // with its file.
                    if (file.length == 3) NetworkUtils.POSTFileSignature(TAG + "_retry", url, params, (String) file[0], (String) file[1], (File) file[2], callback);
                    else NetworkUtils.POSTSignature(TAG + "_retry", url, params, callback);
                }else if("GET".equals(request_Type)){
                    // GET, PUT and DELETE retries carry no file. The '_retry' suffix means that if
                    // the repeated request again gets 20002, it skips a further refresh and ends
                    // with no callback at all.
                    NetworkUtils.GETSignature(TAG + "_retry", url, params, callback);
                }else if("PUT".equals(request_Type)){
                    NetworkUtils.PUTSignature(TAG + "_retry", url, params, callback);
                }else if("DELETE".equals(request_Type)){
                    NetworkUtils.DELETESignature(TAG + "_retry", url, params, callback);
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                // A failed refresh ends the original request: its callback's onFailure receives
                // the refresh's RespondBean.
                callback.onFailure(respond);
            }
        });
    }

    /////////////////////////GET/////////////////////////
    public static <T> void GETSignature(final String TAG, final String url, final HashMap<String, String> params,
                                        final PalauCallback<T> callback) {
        // Signed GET. The URL's query pairs join params, then appendSign chooses the key and adds
        // nonce, timestamp and signature; no pf or ts is added. The same map is kept by the
        // callback so a token refresh can resend it.
        params.putAll(getUrlParams(url));

        //GET请求，添加签名到Params
        appendSign(params);

        // The HTTP tag drops any '_retry' suffix, so a retried call carries the caller's original
        // tag, while the TAG variable keeps the suffix for the retry check below.
        HttpUtils.get()
                .tag(TAG.replace("_retry",""))
                .url(NetworkUtils.getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                                //暂时不用处理
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else {
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            if(callback.mType ==  String.class){
                                // Even when the caller wants the raw string, the body is parsed
                                // into a BaseResult just to read its code. A parse failure is
                                // logged under the caller's TAG, and the freshly built BaseResult
                                // is checked instead.
                                BaseResult result = new BaseResult();
                                try {
                                    result = JSONUtils.fromJson(data, BaseResult.class);
                                }catch (Exception e){
                                    Log.d(TAG, "onResponse: " + e.getMessage());
                                }
                                // access_token is still present only if appendSign kept it: the
                                // user was logged in and no_access_token was not "1". Requests
                                // signed with the client key never trigger a refresh.
                                if(params.containsKey("access_token")){
                                    // For example, a first call tagged "list" that gets code 20002
                                    // queues a refresh, and its callback waits for the retry. The
                                    // retry, tagged "list_retry", returns here with no callback if
                                    // it gets 20002 again.
                                    if(result.getCode() == 20002){
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback, "GET");
                                        }
                                        return ;
                                    }
                                    callback.onSuccess(data);
                                }else{
                                    callback.onSuccess(data);
                                }
                            }else{
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                // With a token present, the parsed object must be a BaseResult.
                                // Any other mType throws ClassCastException on the cast, which the
                                // outer catch turns into onFailure.
                                if(params.containsKey("access_token")){
                                    //判断返回的是否是托肯失效错误码（20002）
                                    BaseResult result = (BaseResult) respond;
                                    if(result.getCode() == 20002){
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback, "GET");
                                        }
                                        return;
                                    }

                                    callback.onSuccess(respond);

                                }else{

                                    callback.onSuccess(respond);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from parsing, from the cast or from the caller's
                            // onSuccess all end here as onFailure.
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }

    /////////////////////////POST/////////////////////////
    public static <T> void POSTSignature(final String TAG, final String url, final HashMap<String, String> params,
                                final PalauCallback<T> callback) {
        // Signed POST, with the same key choice, cancellation rule and 20002 refresh as
        // GETSignature. A refresh resends it as "POST" without file arguments.
        params.putAll(getUrlParams(url));

        //POST请求，添加签名到Params
        appendSign(params);


        HttpUtils.post()
                .tag(TAG.replace("_retry",""))
                .url(NetworkUtils.getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                                //暂时不用处理
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else{
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            if(callback.mType ==  String.class){
                                BaseResult result = new BaseResult();
                                try {
                                    result = JSONUtils.fromJson(data, BaseResult.class);
                                }catch (Exception e){
                                    // The log tag is the caller's TAG parameter, suffix included,
                                    // not the class constant.
                                    Log.d(TAG, "onResponse: " + e.getMessage());
                                }
                                if(params.containsKey("access_token")){
                                    if(result.getCode() == 20002){
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback,"POST");
                                        }
                                        return;
                                    }
                                    callback.onSuccess(data);
                                }else{
                                    callback.onSuccess(data);
                                }
                            }else{
                                // As in GETSignature, a typed callback must use a BaseResult type
                                // whenever access_token survives signing.
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                if(params.containsKey("access_token")){
                                    //判断返回的是否是托肯失效错误码（20002）
                                    BaseResult result = (BaseResult) respond;
                                    if(result.getCode() == 20002){
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback,"POST");
                                        }
                                        return;
                                    }

                                    callback.onSuccess(respond);
                                }else{
                                    callback.onSuccess(respond);
                                }
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }

    /////////////////////////POSTFile/////////////////////////
    public static <T> void POSTFileSignature(final String TAG, final String url, final HashMap<String, String> params,String key,String filename,File savedFile,
                                         final PalauCallback<T> callback) {
        // The file part is not in the signed string; only the params are. A 20002 refresh repeats
        // the request with the same file.
        params.putAll(getUrlParams(url));

        //POST请求，添加签名到Params
        appendSign(params);


        // The file part is added to the builder here, while appendSign has already run on params
        // alone.
        HttpUtils.post()
                .addFile(key, filename, savedFile)
                .tag(TAG.replace("_retry",""))
                .url(NetworkUtils.getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                                //暂时不用处理
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else{
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            if(callback.mType ==  String.class){
                                BaseResult result = new BaseResult();
                                try {
                                    result = JSONUtils.fromJson(data, BaseResult.class);
                                }catch (Exception e){
                                    Log.d(TAG, "onResponse: " + e.getMessage());
                                }
                                if(params.containsKey("access_token")){
                                    if(result.getCode() == 20002){
                                        // Passing key, filename and savedFile as exactly three
                                        // trailing arguments is what makes goToRefreshTask resend
                                        // through POSTFileSignature. Any other count would resend
                                        // as a plain signed POST without the file.
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback,"POST", key, filename, savedFile);
                                        }
                                        return;
                                    }
                                    callback.onSuccess(data);
                                }else{
                                    callback.onSuccess(data);
                                }
                            }else{
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                if(params.containsKey("access_token")){
                                    //判断返回的是否是托肯失效错误码（20002）
                                    BaseResult result = (BaseResult) respond;
                                    if(result.getCode() == 20002){
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback,"POST", key, filename, savedFile);
                                        }
                                        return ;
                                    }

                                    callback.onSuccess(respond);
                                }else{
                                    callback.onSuccess(respond);
                                }
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }
    /////////////////////////DELETE/////////////////////////
    public static <T> void DELETESignature(final String TAG, final String url, final HashMap<String, String> params,
                                  final PalauCallback<T> callback) {
        // Signed DELETE. A reply with code 20002 on a token-bearing request resends it as
        // "DELETE".
        params.putAll(getUrlParams(url));

        //DELETE请求，添加签名到Params
        appendSign(params);

        HttpUtils.delete()
                .tag(TAG.replace("_retry",""))
                .url(NetworkUtils.getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                                //暂时不用处理
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else{
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            if(callback.mType ==  String.class){
                                BaseResult result = new BaseResult();
                                try {
                                    result = JSONUtils.fromJson(data, BaseResult.class);
                                }catch (Exception e){
                                    Log.d(TAG, "onResponse: " + e.getMessage());
                                }
                                if(params.containsKey("access_token")){
                                    if(result.getCode() == 20002){
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback,"DELETE");
                                        }
                                        return ;
                                    }
                                    callback.onSuccess(data);
                                }else{
                                    callback.onSuccess(data);
                                }
                            }else{
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                if(params.containsKey("access_token")){
                                    //判断返回的是否是托肯失效错误码（20002）
                                    BaseResult result = (BaseResult) respond;
                                    if(result.getCode() == 20002){
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback,"DELETE");
                                        }
                                        return ;
                                    }

                                    callback.onSuccess(respond);
                                }else{
                                    callback.onSuccess(respond);
                                }
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }
    /////////////////////////PUT/////////////////////////
    public static <T> void PUTSignature(final String TAG, final String url, final HashMap<String, String> params,
                               final PalauCallback<T> callback) {
        // Signed PUT. A 20002 reply on a token-bearing request resends it as "PUT".
        params.putAll(getUrlParams(url));

        //PUT请求，添加签名到Params
        appendSign(params);
        // requestBody is created after appendSign, so the JSON body carries nonce, timestamp,
        // signature and any surviving access_token, but neither secret, both already removed. The
        // same pairs also go through params.
        HttpUtils.put()
                .tag(TAG.replace("_retry",""))
                .requestBody(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json;charset=utf-8"),JSONUtils.toJson(params)))
                .url(NetworkUtils.getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respond = new RespondBean();
                        respond.setE(e);
                        if(e instanceof IOException){
                            if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("canceled")){
                                //暂时不用处理
                            }else{
                                //其他异常，如连接错误等
                                callback.onFailure(respond);
                            }
                        }else {
                            callback.onFailure(respond);
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        try {
                            if(callback.mType ==  String.class){
                                BaseResult result = new BaseResult();
                                try {
                                    result = JSONUtils.fromJson(data, BaseResult.class);
                                }catch (Exception e){
                                    Log.d(TAG, "onResponse: " + e.getMessage());
                                }
                                if(params.containsKey("access_token")){
                                    if(result.getCode() == 20002){
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback,"PUT");
                                        }
                                        return ;
                                    }
                                    callback.onSuccess(data);
                                }else{
                                    callback.onSuccess(data);
                                }
                            }else{
                                T respond = (T) JSONUtils.fromJson(data, callback.mType);
                                if(params.containsKey("access_token")){
                                    //判断返回的是否是托肯失效错误码（20002）
                                    BaseResult result = (BaseResult) respond;
                                    if(result.getCode() == 20002){
                                        if(!TAG.endsWith("_retry")){
                                            //如果access_token过期，刷新后再次执行网络加载
                                            NetworkUtils.goToRefreshTask(TAG.replace("_retry",""), url, params, callback,"PUT");
                                        }
                                        return;
                                    }

                                    callback.onSuccess(respond);
                                }else{
                                    callback.onSuccess(respond);
                                }
                            }
                        } catch (Exception e) {
                            RespondBean respond = new RespondBean();
                            respond.setE(e);
                            callback.onFailure(respond);
                        }
                    }

                });

    }

    /**
     * Blocking signed GET that returns the OkHttp Response as is. No cancellation rule, reply
     * mapping or 20002 refresh applies. The caller must read the code itself and close the
     * Response.
     */
    public static Response GETSignature(final String TAG, final String url, final HashMap<String, String> params) throws IOException {
        params.putAll(getUrlParams(url));

        //GET请求，添加签名到Params
        appendSign(params);
       // The calling thread waits here until the response arrives or an IOException is thrown.
       Response response = HttpUtils.get()
                .tag(TAG.replace("_retry",""))
                .url(NetworkUtils.getUrl(url))
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute();

        return response;
    }

    /**
     * 对params参数进行排序后，进行hash运算，结果放入signature
     * 没有access_token时：使用client_secret_key
     *
     *          有access_token且已登录：使用access_token + access_token_secret
     *
     *         no_access_token为"1"时：去掉access_token，只用client_secret_key
     *
     * @param params
     */
    private static void appendSign(HashMap<String, String> params) {

        // Key choice. Without access_token, the client key signs. With it and a logged-in user,
        // the current token and secret from the app config replace whatever the caller put. With
        // it but no login, the token is dropped and the client key signs instead.
        if(!params.containsKey("access_token")){
            params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        }else{

            if(UserUtils.INSTANCE.isLogin()){
                params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
            }else{
                //没有登录信息时删除access_token，改用密钥
                params.remove("access_token");
                params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
            }
        }


//      如果接口不需要access_token  必须要有no_access_token=1
        if(params.get("no_access_token")!=null){
            // no_access_token is always removed, so it is neither signed nor sent. Only the value
            // "1" also drops access_token and adds the client key. Any other value, such as "0",
            // leaves the key choice above unchanged.
            if("1".equals(params.get("no_access_token"))){
                params.remove("no_access_token");
                params.remove("access_token");
                params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
            }else{
                params.remove("no_access_token");
            }
        }


        //随机nonce及当前时间戳（秒）
        params.put("nonce", String.valueOf(100000 + NONCE_RANDOM.nextInt(900000)));
        // Seconds since the epoch, truncated. Both nonce and timestamp are signed, so each send
        // produces a new signature, a retry included.
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");

        //排序
        List<Map.Entry<String, String>> paramsList = mapSort(params);

        //格式化查询字符串
        StringBuffer origin_str = new StringBuffer();
        // Builds key=value pairs joined by '&' in sorted key order, with values not URL-encoded.
        // For example, a=1 and b=2 signed with client key K and nonce 123456 give
        // "a=1&b=2&client_secret_key=K&nonce=123456&timestamp=<seconds>". A null value is appended
        // as the text "null".
        for (Map.Entry<String, String> mapping : paramsList) {
            // An entry with an empty key is left out of the signed string but stays in params and
            // is still sent.
            if (mapping.getKey() != null) {
                if (mapping.getKey().length() > 0) {
                    origin_str.append(mapping.getKey() + "=" + mapping.getValue());
                    origin_str.append("&");
                }
            }
        }
        // Removes the trailing '&'. The string is never empty at this point, because nonce and
        // timestamp were just added.
        if (origin_str.length() > 0) {
            origin_str.deleteCharAt(origin_str.length() - 1);
        }

        //获取SHA256校验码
        String signature = StringEncrypt.EncryptSHA256(origin_str.toString());
        // signature now sits in params like any other pair, which is why goToRefreshTask must
        // remove it before params are signed again.
        params.put("signature", signature);

        //发送前去掉密钥
        params.remove("client_secret_key");
        // Only the two secrets are removed. The hash covers the secret, but the secret itself is
        // not sent; the nonce, timestamp and signature are.
        params.remove("access_token_secret");
    }

    /**
     * HashMap的key进行排序，有序输出
     *
     * @param map
     * @return
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap map) {
        // Copies the entries into a list and sorts them by key with String.compareTo, which
        // compares UTF-16 code units. Uppercase keys sort before lowercase, so "Z" comes before
        // "a", and "a10" comes before "a2". The map itself is left unchanged.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                map.entrySet());
        Collections.sort(infoIds,
                new Comparator<Map.Entry<String, String>>() {
                    public int compare(Map.Entry<String, String> o1,
                                       Map.Entry<String, String> o2) {
                        return (o1.getKey()).compareTo(o2.getKey());
                    }
                });
        return infoIds;
    }

    public static String getUrl(String url) {
        String result = "";
        if (!TextUtils.isEmpty(url)) {
            StringTokenizer token = new StringTokenizer(url, "?");
            result = token.nextToken();
        }
        return result;
    }

    /**
     * Parses the query of URL into a new map. Values are URL-decoded as UTF-8; keys are not
     * decoded.
     */
    public static HashMap<String, String> getUrlParams(String URL) {
        URI uri = null;
        try {
            uri = new URI(URL);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // If URI parsing failed, the query is everything after the first '?' of the raw string.
        // getRawQuery keeps percent escapes, so each value is decoded exactly once below. A URL
        // with no query gives null and an empty map.
        String query = uri != null ? uri.getRawQuery()
                : (URL.indexOf('?') >= 0 ? URL.substring(URL.indexOf('?') + 1) : null); // 获取uri对象的参数部分
        HashMap<String, String> params = new HashMap<String, String>();
        if (query != null) {
            // Any decoding error, such as a stray '%', stops the loop. Pairs read before it are
            // kept, and the rest are dropped without notice.
            try {
                String[] splits_1 = query.split("[&]");
                for (int i = 0, nLen = splits_1.length; i < nLen; i++) {
                    // Splitting at the first '=' keeps later '=' signs in the value: "a=1=2" maps
                    // a to "1=2". For "x=1&y=a%20b&z&&x=3", the result is x="3" (the later
                    // duplicate wins), y="a b" and z="", and the empty segment is skipped.
                    String[] splits_2 = splits_1[i].split("[=]", 2);
                    if (splits_2.length > 1) {
                        String value = URLDecoder.decode(splits_2[1], "UTF-8"); // 对参数进行解码
                        params.put(splits_2[0], value);
                    } else {
                        if (!"".equals(splits_2[0])) {
                            // 如果只有参数名，没有参数值，把值设置成空串
                            params.put(splits_2[0], "");
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return params;
    }
}
