/*
 * new_replies is kept as the String received; nothing here parses it.
 */
package com.synero.module.shaibar.bean;

/**
 * 未读的新评论数
 */
public class NoticeBean {
    private String new_replies;

    public String getNew_replies() {
        return new_replies;
    }
}
