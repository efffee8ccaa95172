/*
 * Entry point for HTTP calls: each factory method returns a new RequestBuilder fixed to one HTTP
 * method and body style, and every RequestCall it builds runs on the one shared OkHttpClient.
 * runOnUiThread posts work to the main looper, which RequestCall and FileCallBack use to deliver
 * callbacks on the main thread.
 */
package com.synero.module.framework.network;

import android.os.Handler;
import android.os.Looper;

import com.synero.module.framework.network.builder.RequestBuilder;
import com.synero.module.framework.network.request.RequestCall;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;

import okhttp3.OkHttpClient;

/**
 * OkHttp请求入口：HttpUtils.get().url(..).tag(..).headers(..).params(..).build().execute(callback)
 * GET、DELETE的参数放在查询串中；POST的参数为表单（有文件时为multipart）；postJson的参数为JSON；
 * PUT使用requestBody（没有时为表单）。回调在主线程执行。
 */
public class HttpUtils {
    /**
     * One client for the whole process, so all requests share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestBuilder get() {
        return new RequestBuilder("GET", false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder("POST", false);
    }

    /**
     * 与post()相同的表单请求，返回内容由调用方用Authcode解码。
     * 新闻接口的参数不带用户身份，已登录时在这里带上access_token（收藏、评论按用户区分）
     */
    public static RequestBuilder postAuthCode() {
        // The token is added inside build(), so login state is read when build() runs rather than
        // when postAuthCode() is called, and a params(...) call made earlier cannot drop it.
        return new RequestBuilder("POST", false) {
            @Override
            public RequestCall build() {
                if (UserUtils.INSTANCE.isLogin()) {
                    addParams("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                }
                return super.build();
            }
        };
    }

    public static RequestBuilder postJson() {
        return new RequestBuilder("POST", true);
    }

    public static RequestBuilder delete() {
        return new RequestBuilder("DELETE", false);
    }

    public static RequestBuilder put() {
        return new RequestBuilder("PUT", false);
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Returns at once; the runnable runs later on the main thread, even when the caller is already
     * on it.
     */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
