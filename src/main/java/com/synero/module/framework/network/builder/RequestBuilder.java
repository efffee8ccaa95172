/*
 * Collects url, tag, headers, params, files and an optional raw body through chained setters, then
 * build() turns them into an OkHttp Request wrapped in a RequestCall. GET and DELETE send params
 * as query parameters with no body. Other methods get their body from body(), which picks, in
 * order: the explicit requestBody, a JSON object of params, a multipart form when files were
 * added, or a URL-encoded form. Setters can be called in any order, but only calls made before
 * build() take effect.
 */
package com.synero.module.framework.network.builder;

import com.synero.module.framework.network.request.RequestCall;
import com.synero.module.framework.utils.JSONUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HttpUtils各方法共用的请求构造：按请求方法决定参数放在查询串、表单、multipart还是JSON中
 */
public class RequestBuilder extends OkHttpRequestBuilder {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private final String method;
    /**
     * Set only through HttpUtils.postJson(); when true, params are sent as JSON even if files were
     * added.
     */
    private final boolean json;
    /**
     * Each entry holds the form key, the file name and the File, in that order; body() casts by
     * these positions.
     */
    private final List<Object[]> files = new ArrayList<>();
    /**
     * When set, it takes precedence over params and files for every method except GET and DELETE.
     */
    private RequestBody requestBody;

    public RequestBuilder(String method, boolean json) {
        this.method = method;
        this.json = json;
    }

    @Override
    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public RequestBuilder addHeader(String key, String val) {
        // Headers keep insertion order; putting the same key again replaces its value rather than
        // sending it twice.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestBuilder addParams(String k, String v) {
        // If params(...) supplied a map earlier, entries go into that same map; a null map there
        // makes this start a new one.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(k, v);
        return this;
    }

    @Override
    public RequestBuilder params(Map<String, String> paramMap) {
        // Replaces any params added so far; passing null clears them.
        this.params = paramMap;
        return this;
    }

    @Override
    public RequestBuilder headers(Map<String, String> headerMap) {
        // Replaces headers added through addHeader so far; passing null sends none.
        this.headers = headerMap;
        return this;
    }

    /**
     * 上传文件（multipart）
     */
    public RequestBuilder addFile(String key, String filename, File file) {
        files.add(new Object[]{key, filename, file});
        return this;
    }

    /**
     * 直接指定请求体（PUT）
     */
    public RequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public RequestCall build() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if ("GET".equals(method) || "DELETE".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            // A null body is allowed here because OkHttp permits GET and DELETE without one.
            builder.url(urlBuilder.build()).method(method, null);
        } else {
            // OkHttp requires a body for POST and PUT, so body() always returns one, falling back
            // to an empty form when nothing was set.
            builder.url(url).method(method, body());
        }
        return new RequestCall(builder.build());
    }

    private RequestBody body() {
        if (requestBody != null) {
            return requestBody;
        }
        if (json) {
            // Files added with addFile are not sent on this path.
            return RequestBody.create(JSON, JSONUtils.toJson(params));
        }
        if (!files.isEmpty()) {
            // Params go first as text parts, then one file part per addFile call, in call order.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (Object[] file : files) {
                String filename = (String) file[1];
                // The type is guessed from the file name's extension, e.g. photo.png gives
                // image/png; unknown names fall back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(filename);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart((String) file[0], filename, RequestBody.create(mediaType, (File) file[2]));
            }
            return multipart.build();
        }
        // Example: params {a=1, b=2} become the form body a=1&b=2.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return form.build();
    }
}
