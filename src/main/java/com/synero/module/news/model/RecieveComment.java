/*
 * Holds one received reply to the user's comment as public fields with getters: header, nick_name,
 * y_comment, the reply content, its display time, the news title and a dispatch value.
 */
package com.synero.module.news.model;

/**
 * 收到的评论（别人对我的评论的回复）
 */
public class RecieveComment {
    public String header;
    public String nick_name;
    public String y_comment;
    public String content;
    public String addtime_str;
    public String news_title;
    public String dispatch;

    public String getHeader() {
        return header;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getY_comment() {
        return y_comment;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime_str() {
        return addtime_str;
    }

    public String getNews_title() {
        return news_title;
    }
}
