package com.synero.module.retrofit.exception;

/**
 * TOKEN 不存在
 */
public class TokenNotExistException extends RuntimeException {
}
