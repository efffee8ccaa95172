/*
 * Wraps a failed server DataResult as an unchecked exception. Its message becomes the exception
 * message, and its status, code, exception text and message are copied into fields.
 */
package com.synero.module.retrofit.exception;

import com.synero.module.framework.bean.DataResult;

/**
 * 自定义错误，携带服务端返回结果中的状态、错误码、异常及信息
 */
public class MyErrorException extends RuntimeException{
    private int status;
    private int code;
    private String exception;
    private String message;

    public MyErrorException(DataResult date)
    {
        super(date.getMessage());
        this.status = date.getStatus();
        this.code = date.getCode();
        this.exception = date.getException();
        this.message = date.getMessage();
    }
}
