/*
 * Reads the whole body into memory as text on the network thread; RequestCall closes the response
 * afterwards.
 */
package com.synero.module.framework.network.callback;

import okhttp3.Response;

/**
 * 以字符串形式返回响应内容
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
