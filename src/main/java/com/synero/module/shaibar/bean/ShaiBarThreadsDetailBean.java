/*
 * One post in feeds, used by ShaiBarHomeTypeBean and ShaiBarHuatiListBean. Only comments_ct and
 * likes_ct have setters, so counts can be changed in place while every other field keeps its
 * parsed value.
 */
package com.synero.module.shaibar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子列表项：type "1"图文、"2"视频、"3"语音（media为视频/语音地址，media_len为语音秒数），comments为最新评论
 */
public class ShaiBarThreadsDetailBean implements Serializable {
    private String id;
    private String author;
    private String avatar;
    private String content;
    private String type;
    private String is_top;
    private String topic_tags;
    private String released_at;
    private String share_link;
    private String media;
    private String media_thumb;
    /**
     * media_len is text too; for an audio post, a value such as "15" needs parsing before any
     * arithmetic.
     */
    private String media_len;
    /**
     * Counts are Strings: raising likes_ct from "9" means parsing to 9, adding 1 and setting "10"
     * through setLikes_ct.
     */
    private String comments_ct;
    private String likes_ct;
    /**
     * image_data and comments have no default, so each is null when the response omits it.
     */
    private List<ImagesBean> image_data;
    private List<ShaiBarPostsDataBean> comments;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getTopic_tags() {
        return topic_tags;
    }

    public String getReleased_at() {
        return released_at;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getMedia() {
        return media;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public String getMedia_len() {
        return media_len;
    }

    public String getComments_ct() {
        return comments_ct;
    }

    /**
     * Stores any String, so the caller formats the new count itself.
     */
    public void setComments_ct(String comments_ct) {
        this.comments_ct = comments_ct;
    }

    public String getLikes_ct() {
        return likes_ct;
    }

    public void setLikes_ct(String likes_ct) {
        this.likes_ct = likes_ct;
    }

    public List<ImagesBean> getImage_data() {
        return image_data;
    }

    public List<ShaiBarPostsDataBean> getComments() {
        return comments;
    }
}
