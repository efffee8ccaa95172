package com.synero.module.ad.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * 类描述：视频播放器设置完成后的回调接口<br>
 */
public interface JZVideoBackListener {
    /**
     * 回调
     *
     * @param backMap  回调参数
     * @param confirm  上下文
     */
    void callback(HashMap<String, Object> backMap, Context confirm);
}
