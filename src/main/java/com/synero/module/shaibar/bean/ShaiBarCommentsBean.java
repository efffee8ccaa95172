/*
 * Read-only row for one of the user's comments: thread_id and thread_content point to the post,
 * and created_at and content describe the comment, all as Strings.
 */
package com.synero.module.shaibar.bean;

/**
 * 我的评论：评论的帖子和评论内容
 */
public class ShaiBarCommentsBean {
    private String thread_id;
    private String thread_content;
    private String created_at;
    private String content;

    public String getThread_id() {
        return thread_id;
    }

    public String getThread_content() {
        return thread_content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }
}
