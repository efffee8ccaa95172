/*
 * Handles response-body conversion for every return type. Each body is read once into a String,
 * parsed first as BaseResult to check for the token-expired code, then parsed again into the
 * requested type. requestBodyConverter is not overridden, so request bodies such as FormBody go
 * through Retrofit's built-in handling.
 */
package com.synero.module.retrofit.converter;

import com.synero.module.framework.bean.BaseResult;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.retrofit.exception.TokenInvalidException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应按 JSONUtils 的规则 (IDENTITY 命名) 解析; 返回码 20002 (access token 过期) 抛出
 * TokenInvalidException, 由 ProxyHandler 刷新 token 后重试.
 */
public class GsonConverterFactory extends Converter.Factory {
    private static final int CODE_TOKEN_INVALID = 20002;

    public static GsonConverterFactory create() {
        return new GsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // The body stream can be read only once, so it is buffered into a String that
                    // both parses below reuse.
                    String body = value.string();
                    BaseResult result = JSONUtils.fromJson(body, BaseResult.class);
                    // Example: a body {"code":20002,...} throws before the second parse, while
                    // {"code":0,...} falls through to it; a null BaseResult skips the check.
                    if (result != null && result.getCode() == CODE_TOKEN_INVALID) {
                        throw new TokenInvalidException();
                    }
                    return JSONUtils.fromJson(body, type);
                } finally {
                    // Runs whether the method returns or throws, so the body is closed even when
                    // the token check fails.
                    value.close();
                }
            }
        };
    }
}
