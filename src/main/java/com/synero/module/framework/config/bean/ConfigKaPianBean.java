/*
 * show_tags and show_title are flags kept as text, not booleans; tag_position is a separate
 * string. All three have getters only.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 平台配置：卡片标签、标题显示（"1"显示）
 */
public class ConfigKaPianBean implements Serializable {
    private String show_tags;
    private String tag_position;
    private String show_title;

    public String getShow_tags() {
        return show_tags;
    }

    public String getTag_position() {
        return tag_position;
    }

    public String getShow_title() {
        return show_title;
    }
}
