/*
 * Declares a fluent builder for an OkHttp request: each setter returns the builder so calls chain,
 * and build() turns the collected url, tag, headers and params, kept in protected fields for
 * subclasses, into a RequestCall.
 */
package com.synero.module.framework.network.builder;

import com.synero.module.framework.network.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;

    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract OkHttpRequestBuilder addParams(String k, String v);

    public abstract OkHttpRequestBuilder params(Map<String, String> paramMap);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headerMap);

    public abstract RequestCall build();

}
