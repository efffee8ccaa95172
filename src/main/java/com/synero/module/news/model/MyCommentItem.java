/*
 * Holds one of the user's own comments: the news title, the comment text, its display time and a
 * dispatch value, read through getters.
 */
package com.synero.module.news.model;

/**
 * 我的评论
 */
public class MyCommentItem {
    public String news_title;
    public String content;
    public String addtime_str;
    public String dispatch;

    public String getNews_title() {
        return news_title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime_str() {
        return addtime_str;
    }
}
