/*
 * Serializable data for one row of the home-page list. MainRecycleAdapter reads it to pick a view
 * type: a non-null ads or modules field makes it the header row, and otherwise show_type decides.
 * The remaining fields feed the row views, video playback and list logic.
 */
package com.synero.module.homepage.model;

import com.synero.module.ad.bean.AdCollection;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements Serializable {
    public String news_pid;
    public String tag;
    public String tag_color;
    public String title;
    public String show_type;
    public String dispatch;
    public String comment_num;
    public String release_time;
    public String views;
    public String is_gift;//是否有礼品 0没有，1有
    /**
     * Any non-null value, even an empty list, makes getItemViewType return the header type.
     */
    public List<ModuleCollection> modules;
    public AdCollection ads;
    public List<NewsItem> moreCard;
    public String third_url;

    //--------------------------------视频数据
    public String cur_play;//当前播放到
    public String play_url;//视频播放路径
    public int duration;//视频播放时长
    //--------------------------------视频数据


    //--------------------------------逻辑控制
    public boolean isMoreShow; //是否由【更多】打开
    public String[] pics;//单个新闻数据局的包含图片信息
    public String foot_left;
    public String foot_right;

    //--------------------------------逻辑控制


    //--------------------------------广告数据提取后的属性
    public int adPos;//记录当前广告的位置

    //--------------------------------广告数据提取后的属性
}
