/*
 * Serializable Gson model of one ad group: integer settings such as size, closeable, show, skip
 * and duration values, plus its ads, read from JSON key items.
 */
package com.synero.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 广告集合
 */
public class AdCollection implements Serializable {
    public int tpe;
    public int style;
    public int width;
    public int height;
    public int closeable;
    public int show_ct;
    public int show_time;
    public int skip_time;
    public int position;
    public int duration;//时长
    public int total;
    @SerializedName("items")
    public List<AdBean> ads;
}
