/*
 * Serializable Gson model of one ad: titles, images each with width, height and url, a dispatch
 * value read from JSON key url, and protocol.
 */
package com.synero.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 广告内容
 */
public class AdBean implements Serializable {
    public String show_title;
    public String title;
    public List<AdImage> images;
    @SerializedName("url")
    public String dispatch;
    public String protocol;

    public class AdImage implements Serializable {
        public int width;
        public int height;
        public String url;
    }
}
