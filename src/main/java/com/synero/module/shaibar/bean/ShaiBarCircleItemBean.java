/*
 * One circle for lists and pickers: server fields are read-only Strings, including the threads_ct
 * count and the default_choose flag, while tag_cirlce is the one field code can change after
 * parsing.
 */
package com.synero.module.shaibar.bean;

import java.io.Serializable;

/**
 * 圈子：id、名称、图片、简介、帖子数；default_choose为"1"是发帖默认圈子
 */
public class ShaiBarCircleItemBean implements Serializable {
    private String id;
    private String name;
    private String image;
    private String description;
    private String threads_ct;
    private String default_choose;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getThreads_ct() {
        return threads_ct;
    }

    public String getDefault_choose() {
        return default_choose;
    }

    /** "1" marks the circle chosen in the create-post screen's picker. */
    private String tag_cirlce;

    public String getTag_cirlce() {
        return tag_cirlce;
    }

    /**
     * Accepts any String, null included; setting a mark on one item does not clear it on the
     * others.
     */
    public void setTag_cirlce(String tag_cirlce) {
        this.tag_cirlce = tag_cirlce;
    }
}
