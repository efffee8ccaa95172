/*
 * Subclasses decide how a response becomes T; an exception thrown from parseNetworkResponse is
 * routed by RequestCall to onError instead of onResponse. inProgress is a no-op hook, called only
 * by subclasses that report progress, such as FileCallBack.
 */
package com.synero.module.framework.network.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * RequestCall.execute(callback)的回调基类：parseNetworkResponse在后台线程把响应转换成结果，
 * onError/onResponse/inProgress在主线程调用
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * 下载进度，0~1
     */
    public void inProgress(float progress) {
    }
}
