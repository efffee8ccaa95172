/*
 * Captures the type argument a subclass passes, so callers must subclass it with a concrete type,
 * usually anonymously. The constructor reads that type once and stores it in mType for the code
 * that parses the response.
 */
package com.synero.module.framework.network.callback;

import com.google.gson.internal.$Gson$Types;
import com.synero.module.framework.bean.RespondBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * NetworkUtils的结果回调。mType为子类声明的泛型参数（如DataResult&lt;LoginData&gt;），
 * NetworkUtils按它解析响应；mType为String时直接交回响应文本
 */
public abstract class PalauCallback<T> {
    public Type mType;

    public PalauCallback() {
        Type superclass = getClass().getGenericSuperclass();
        // Example: new PalauCallback<DataResult<LoginData>>() {...} yields the type
        // DataResult<LoginData>. Only a direct parameterized subclass works: a raw subclass, or a
        // subclass of a subclass, gets a plain Class here and the cast throws ClassCastException.
        mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public abstract void onSuccess(T response);

    /**
     * 响应文本，只在mType为String（即T为String）时调用
     */
    @SuppressWarnings("unchecked")
    public void onSuccess(String response) {
        // The cast is unchecked; if T is not String, a ClassCastException is thrown when the
        // subclass's onSuccess receives the value.
        onSuccess((T) response);
    }

    public abstract void onFailure(RespondBean respond);
}
