/*
 * Common response envelope with getters only; the int fields stay 0 and message stays null when
 * they are not filled in.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;

/**
 * 服务端返回结果的公共部分：{"status":200,"code":0,"message":""}，code为0表示成功
 */
public class BaseResult implements Serializable {
    private int status;
    private int code;
    private String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
