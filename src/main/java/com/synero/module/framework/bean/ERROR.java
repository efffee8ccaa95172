/*
 * Client-side error kinds, each carrying the Chinese message text returned by value().
 */
package com.synero.module.framework.bean;

/**
 * 客户端错误提示
 */
public enum ERROR {
    DATA("数据异常"),
    PARSE("数据解析异常"),
    NET("网络异常");

    private final String value;

    ERROR(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
