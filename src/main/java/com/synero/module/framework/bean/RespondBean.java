/*
 * transient keeps the exception out of both JSON mapping and Java serialization of this
 * Serializable class; fill it with setE when a request fails.
 */
package com.synero.module.framework.bean;

/**
 * 请求失败时回调的结果，e为请求或解析时发生的异常（不参与JSON解析）
 */
public class RespondBean extends BaseResult {
    private transient Exception e;

    public Exception getE() {
        return e;
    }

    public void setE(Exception e) {
        this.e = e;
    }
}
