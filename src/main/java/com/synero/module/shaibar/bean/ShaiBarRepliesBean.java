/*
 * All seven fields are read-only Strings; the replier's name is stored as nack_name, and any key
 * missing from the response leaves its field null.
 */
package com.synero.module.shaibar.bean;

/**
 * 回复我的：回复人、回复内容、被回复的我的评论（comment_content）和所在帖子
 */
public class ShaiBarRepliesBean {
    private String thread_id;
    private String thread_content;
    /**
     * Spelled nack_name here and in its getter, so callers must use getNack_name.
     */
    private String nack_name;
    private String avatar;
    private String created_at;
    private String content;
    private String comment_content;

    public String getThread_id() {
        return thread_id;
    }

    public String getThread_content() {
        return thread_content;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public String getComment_content() {
        return comment_content;
    }
}
