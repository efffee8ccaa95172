/*
 * One home-page card from the card list reply: its title, type, links and list of news items.
 */
package com.synero.module.homepage.model;

import java.util.List;

public class MainItem {
    public String title;
    public String url;//调度
    public String refresh_url;
    public String type;//组件类型
    //----------常规
    public List<NewsItem> items;
    //----------最新新闻
    public String news_pid;
}
