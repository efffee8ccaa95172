/*
 * Callback pair through which business code receives either a result of type T or an ErrorMsg.
 */
package com.synero.module.framework.network;

/**
 * 业务层回调：成功时给出数据，失败时给出ErrorMsg
 */
public interface CallBack<T> {
    void onSuccess(T t);

    void onFailure(ErrorMsg errorMsg);
}
