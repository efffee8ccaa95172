package com.synero.module.framework.Interface;

/**
 * 承载H5的页面实现此接口，H5调用 shake 时开始监听摇一摇，摇动后回调 callbackid
 */
public interface ShakeInterface {
    void gotoShakeListener(String callbackid);
}
