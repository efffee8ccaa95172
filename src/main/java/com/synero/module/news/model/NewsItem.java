/*
 * Serializable entry for one news feed row, holding display text, pictures, footer labels, a
 * dispatch target and two ad lists.
 */
package com.synero.module.news.model;

import com.synero.module.ad.bean.AdBean;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements Serializable {

    public String title;
    public String[] pics;
    public String url;
    public String tag;
    public String tag_color;
    public int duration;
    public String foot_left;
    public String foot_right;
    public String comment_num;
    public String dispatch;
    public String show_type;
    public String release_time;
    public String is_gift;
    public String is_district;
    public String views;
    public List<AdBean> ads;
    public List<AdBean> ads2;
    public boolean isSearchShow;
    public int adPos;
    /**
     * Starts true so the first bind builds the ad pager; ReadingAdViewHolder sets it to false
     * afterwards so later binds reuse the adapter.
     */
    public boolean adViewPageRefresh = true;
}
