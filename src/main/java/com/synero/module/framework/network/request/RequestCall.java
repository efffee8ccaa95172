/*
 * Wraps one built Request and runs it on HttpUtils' shared client. The asynchronous execute passes
 * the response to callback.parseNetworkResponse on OkHttp's thread, then posts onResponse, or
 * onError through sendError, to the main thread. Network failures, non-2xx codes and parsing
 * exceptions all end in onError. Each execute makes a new Call, so one RequestCall can be run more
 * than once.
 */
package com.synero.module.framework.network.request;

import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.network.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 构造好的请求：execute(callback)异步执行，结果在主线程回调；execute()阻塞执行并返回响应（由调用方关闭）
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Response execute() throws IOException {
        return HttpUtils.getClient().newCall(request).execute();
    }

    public <T> void execute(final Callback<T> callback) {
        HttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // isSuccessful means a status from 200 to 299; a 404, for example, becomes an
                    // IOException naming code 404, and the body is never parsed.
                    if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("request failed, response code is " + response.code()));
                        return;
                    }
                    // Parsing stays on the worker thread so reading the body never blocks the main
                    // thread, and it must finish before close() in finally releases the body.
                    final T result = callback.parseNetworkResponse(response);
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    // Runs on every path, including the early return, so the result passed to
                    // onResponse must not depend on the Response staying open.
                    response.close();
                }
            }
        });
    }

    /**
     * Errors are always posted rather than called directly, so onError runs on the main thread.
     */
    private static void sendError(final Callback<?> callback, final Call call, final Exception e) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
