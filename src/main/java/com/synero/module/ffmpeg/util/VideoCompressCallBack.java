/*
 * Callback for VideoCompressUtil, which itself calls only onSuccess or onFailure.
 */
package com.synero.module.ffmpeg.util;

/**
 * 视频压缩的结果：成功时给出输出文件路径
 */
public interface VideoCompressCallBack {
    void onSuccess(String path);

    void onProgress(double progress);

    void onCancel();

    void onFailure(Exception exception);
}
