/*
 * Read-only topic holder with an id and a title; it has no setters, so its fields are filled
 * reflectively.
 */
package com.synero.module.shaibar.bean;

/**
 * 发帖时可选的话题（缓存在偏好shaibar_topics）
 */
public class ShaiBarTopicItemBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
