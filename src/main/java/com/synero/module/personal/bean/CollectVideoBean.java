/*
 * Collected video record with a single image_url instead of an image array; id is readable as a
 * field and through getId, play_url only through its getter, and both flags start false.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * api/v4/vods/collects 的一个收藏视频; checkStat/isCheck are the list's edit state.
 */
public class CollectVideoBean implements Serializable {
    public String id;
    public String title;
    public String image_url;
    public String comments;
    public String created_at;
    public String tag;
    public String tag_color;
    private String play_url;
    public boolean checkStat;
    public boolean isCheck;

    public String getId() {
        return id;
    }

    public String getPlay_url() {
        return play_url;
    }
}
