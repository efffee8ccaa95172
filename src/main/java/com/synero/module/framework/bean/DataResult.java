/*
 * Adds the exception text and the typed data payload to BaseResult; T is the per-endpoint body
 * type, such as AppListBean or AreasData.
 */
package com.synero.module.framework.bean;

/**
 * 服务端返回结果：{"status":200,"code":0,"message":"","exception":"","data":...}
 */
public class DataResult<T> extends BaseResult {
    private String exception;
    private T data;

    public String getException() {
        return exception;
    }

    public T getData() {
        return data;
    }
}
