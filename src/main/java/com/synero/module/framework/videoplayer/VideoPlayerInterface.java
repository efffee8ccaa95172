package com.synero.module.framework.videoplayer;

import java.util.Map;

/**
 * 承载H5的页面实现此接口，由 WebBridge 调起原生视频播放
 */
public interface VideoPlayerInterface {

    /**
     * @param url         视频地址
     * @param params      H5 传来的参数（如 closeVideoCallbackId），可能为 null
     * @param crossScreen 是否直接全屏播放
     */
    void playVideo(String url, Map<String, Object> params, boolean crossScreen);

    void closeVideo();

    /**
     * 隐藏或显示状态栏
     */
    void stateBarHide(boolean barHide);
}
