/*
 * Plain holder for an error code string and a message text; both fields are public and mutable.
 */
package com.synero.module.framework.network;

/**
 * 交给界面的错误信息：code为服务端错误码（客户端错误为"-1"），msg为提示文字
 */
public class ErrorMsg {
    public String code;
    public String msg;

    public ErrorMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
