package com.synero.module.shaibar.bean;

import java.io.Serializable;

/**
 * 帖子图片：原图、缩略图和宽高
 */
public class ImagesBean implements Serializable {
    private String image;
    private String image_thumb;
    private int width;
    private int height;

    public String getImage() {
        return image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
