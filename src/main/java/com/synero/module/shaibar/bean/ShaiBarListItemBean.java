/*
 * One post in a personal list. No field has a setter, so every value comes from deserialization.
 * Flags such as is_liked and is_top, and counts such as like_ct and replies, stay Strings, so any
 * check compares text or parses first.
 */
package com.synero.module.shaibar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的帖子/我的收藏列表项：images为图片地址，videos为视频/语音地址，posts_data为最新评论
 */
public class ShaiBarListItemBean implements Serializable {
    private String id;
    private String avatar;
    private String nickname;
    private String content;
    private String type;
    private String media_len;
    private String like_ct;
    private String is_liked;
    private String is_top;
    private String released_at;
    private String replies;
    private String share_link;
    private String topic_tags;
    /**
     * image_data holds ImagesBean entries with sizes, while images holds plain address Strings;
     * they are separate fields and nothing here keeps them in step.
     */
    private List<ImagesBean> image_data;
    private List<String> images;
    private List<String> videos;
    /**
     * No default, so posts_data is null when absent, unlike the others list of
     * ShaiBarDetailListItemBean, which starts empty.
     */
    private List<ShaiBarPostsDataBean> posts_data;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getMedia_len() {
        return media_len;
    }

    public String getLike_ct() {
        return like_ct;
    }

    public String getIs_liked() {
        return is_liked;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getReleased_at() {
        return released_at;
    }

    public String getReplies() {
        return replies;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getTopic_tags() {
        return topic_tags;
    }

    public List<ImagesBean> getImage_data() {
        return image_data;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getVideos() {
        return videos;
    }

    public List<ShaiBarPostsDataBean> getPosts_data() {
        return posts_data;
    }
}
