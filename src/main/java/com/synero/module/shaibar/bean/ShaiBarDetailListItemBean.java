/*
 * One entry of a post's detail list, used both for the post and for each floor, so a field that
 * one kind of entry lacks stays null. Most values are read-only Strings from the response. A few
 * setters let code build an entry or update it in place, and others and shaiBarAdminReplyBean hold
 * the nested replies and the admin reply.
 */
package com.synero.module.shaibar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情的一项：第一项是帖子本身，其后是楼层评论（others为楼层内的回复）
 */
public class ShaiBarDetailListItemBean implements Serializable {
    private String id;
    private String thread_id;
    private String author;
    private String avatar;
    private String nickname;
    private String title;
    private String content;
    private String type;
    private String created_at;
    private String released_at;
    private String topic_tags;
    /**
     * Defaults to "0", so an entry whose response has no views value still shows a count.
     */
    private String views = "0";
    private String replies;
    private String like_ct;
    private String is_collected;
    private String share_link;
    private String media_len;
    /**
     * Two image lists with the same element type, image_data and images; neither has a default, so
     * each is null unless filled.
     */
    private List<ImagesBean> image_data;
    private List<ImagesBean> images;
    private List<String> video;
    /**
     * Starts empty, so getOthers never returns null for a new bean; the getter returns this list
     * itself, so adding replies to it changes the entry.
     */
    private List<ShaiBarPostsDataBean> others = new ArrayList<>();
    /**
     * camelCase, unlike the snake_case fields around it, and writable through
     * setShaiBarAdminReplyBean, so it can be attached after the rest is parsed.
     */
    private ShaiBarAdminReplyBean shaiBarAdminReplyBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getReleased_at() {
        return released_at;
    }

    public void setReleased_at(String released_at) {
        this.released_at = released_at;
    }

    public String getTopic_tags() {
        return topic_tags;
    }

    public String getViews() {
        return views;
    }

    public String getReplies() {
        return replies;
    }

    public String getLike_ct() {
        return like_ct;
    }

    /**
     * like_ct is a String: going from "4" to "5" means parsing, adding 1 and storing the new text.
     */
    public void setLike_ct(String like_ct) {
        this.like_ct = like_ct;
    }

    public String getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(String is_collected) {
        this.is_collected = is_collected;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getMedia_len() {
        return media_len;
    }

    public List<ImagesBean> getImage_data() {
        return image_data;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public List<String> getVideo() {
        return video;
    }

    public List<ShaiBarPostsDataBean> getOthers() {
        return others;
    }

    public ShaiBarAdminReplyBean getShaiBarAdminReplyBean() {
        return shaiBarAdminReplyBean;
    }

    public void setShaiBarAdminReplyBean(ShaiBarAdminReplyBean shaiBarAdminReplyBean) {
        this.shaiBarAdminReplyBean = shaiBarAdminReplyBean;
    }
}
