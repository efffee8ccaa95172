/*
 * Read-only upload reply; the int sizes stay 0 when the reply leaves them out.
 */
package com.synero.module.upload;

/**
 * 上传结果：文件地址；图片另有宽高
 */
public class MediaUploadBean {
    private String url;
    private int image_width;
    private int image_height;

    public String getUrl() {
        return url;
    }

    public int getImage_width() {
        return image_width;
    }

    public int getImage_height() {
        return image_height;
    }
}
