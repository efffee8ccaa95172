/*
 * Read-only holder for the asking section: a title and an entry url, plus a list of carousel
 * items, each pairing a top picture with its own link.
 */
package com.synero.module.shaibar.bean;

import java.util.List;

/**
 * 问吧：标题、入口地址和轮播图
 */
public class bbsAskingBean {
    private String title;
    private String url;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One carousel slide; its url is separate from the section's entry url.
     */
    public static class ItemsBean {
        private String top_pic;
        private String url;

        public String getTop_pic() {
            return top_pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
