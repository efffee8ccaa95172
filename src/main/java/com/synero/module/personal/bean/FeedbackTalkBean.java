/*
 * One line of the feedback conversation: speaker type, text, avatar and time. Unlike most beans
 * here it has setters, so a line can also be built or changed in code.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/feedback 的一条对话: type "1" = 客服, "0" = 用户.
 */
public class FeedbackTalkBean implements Serializable {
    /**
     * Compare with "1" or "0" through equals; a null or any other value matches neither side.
     */
    private String type;
    private String content;
    private String avatar;
    private String created_at;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
