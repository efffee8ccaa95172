/*
 * Read-only model of one topic page: topic carries the header, and items with _meta hold one page
 * of posts. Nothing has a setter or a default, so absent parts read null.
 */
package com.synero.module.shaibar.bean;

import com.synero.module.framework.bean.MetaBean;

import java.util.List;

/**
 * 话题页：话题信息和它的帖子分页列表
 */
public class ShaiBarHuatiListBean {
    private TopicBean topic;
    private List<ShaiBarThreadsDetailBean> items;
    private MetaBean _meta;

    public TopicBean getTopic() {
        return topic;
    }

    public List<ShaiBarThreadsDetailBean> getItems() {
        return items;
    }

    public MetaBean get_meta() {
        return _meta;
    }

    /**
     * Header of the topic page; html_url is an address kept separate from the cover image.
     */
    public static class TopicBean {
        private String title;
        private String join_people;
        private String html_url;
        private String cover;

        public String getTitle() {
            return title;
        }

        public String getJoin_people() {
            return join_people;
        }

        public String getHtml_url() {
            return html_url;
        }

        public String getCover() {
            return cover;
        }
    }
}
