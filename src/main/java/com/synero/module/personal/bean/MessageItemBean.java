/*
 * One message of the old message centre, read through getters and shown by
 * PersonalMessageViewHolder.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/users/messages 的一条消息 (旧消息中心).
 */
public class MessageItemBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String url;
    /**
     * PersonalMessageViewHolder shows the unread dot only when this is exactly "0"; null or any
     * other value counts as read.
     */
    private String is_read;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getCreated_at() {
        return created_at;
    }
}
