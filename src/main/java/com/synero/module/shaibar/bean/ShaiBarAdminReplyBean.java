/*
 * Read-only pair of Strings; Serializable like ShaiBarDetailListItemBean, which holds one as a
 * field.
 */
package com.synero.module.shaibar.bean;

import java.io.Serializable;

/**
 * 运营回复：内容和回复时间
 */
public class ShaiBarAdminReplyBean implements Serializable {
    private String content;
    private String reply_at;

    public String getContent() {
        return content;
    }

    public String getReply_at() {
        return reply_at;
    }
}
