package com.synero.module.retrofit.exception;

/**
 * TOKEN 过期 (返回码 20002)
 */
public class TokenInvalidException extends RuntimeException {
}
