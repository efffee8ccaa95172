package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/faq 的一个常见问题; an item with a url opens it, one without shows its content.
 */
public class FaqBean implements Serializable {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
