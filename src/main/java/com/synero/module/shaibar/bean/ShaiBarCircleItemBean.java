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
}
