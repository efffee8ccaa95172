package com.synero.module.shaibar.utils;

import android.media.MediaPlayer;

/**
 * 晒吧共用的一个音频播放器：离开页面时停止并释放
 */
public class MediaPlayUtil {
    private static MediaPlayUtil instance;
    private MediaPlayer mediaPlayer;

    private MediaPlayUtil() {
        mediaPlayer = new MediaPlayer();
    }

    public static synchronized MediaPlayUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayUtil();
        }
        return instance;
    }

    /**
     * 停止播放，播放器可再用
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * 释放播放器，下次getInstance重新创建
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        instance = null;
    }
}
