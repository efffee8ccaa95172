/*
 * One comment or reply. It is Serializable, as are the list and detail beans that hold it in their
 * comment lists. Only to_author and like_ct have setters, so every other field keeps its parsed
 * value.
 */
package com.synero.module.shaibar.bean;

import java.io.Serializable;

/**
 * 评论/回复：pid为回复的评论id（"0"为直接评论帖子），top_pid为所在楼层的评论id
 */
public class ShaiBarPostsDataBean implements Serializable {
    private String id;
    private String thread_id;
    private String pid;
    private String top_pid;
    private String author;
    private String to_author;
    private String content;
    private String created_at;
    private String released_at;
    private String like_ct;

    public String getId() {
        return id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getPid() {
        return pid;
    }

    public String getTop_pid() {
        return top_pid;
    }

    public String getAuthor() {
        return author;
    }

    public String getTo_author() {
        return to_author;
    }

    /**
     * Lets code overwrite the name of the reply's target after parsing.
     */
    public void setTo_author(String to_author) {
        this.to_author = to_author;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getReleased_at() {
        return released_at;
    }

    public String getLike_ct() {
        return like_ct;
    }

    /**
     * like_ct is text: a like on "4" becomes "5" only after parsing, adding 1 and setting the new
     * String.
     */
    public void setLike_ct(String like_ct) {
        this.like_ct = like_ct;
    }
}
