/*
 * Pairs a media-store row id, used as the grid item id, with the file path used for selection and
 * display.
 */
package com.synero.module.photopicker.entity;

/**
 * 媒体库中的一张图片（或一个视频）：id与文件路径
 */
public class Photo {
    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
