/*
 * Holds one news article's metadata and share fields, with its body as an ordered list of Content
 * entries.
 */
package com.synero.module.news.model;

import java.util.List;

public class NewsDetail {
    public String id;
    public String title;
    public String release_time;
    public String comment_num;
    public String can_reply;
    public String link;
    public String sharelink;
    public String shareimg;
    public List<Content> content;

    public class Content {
        public String path;
        public String miaoshu;
    }
}
