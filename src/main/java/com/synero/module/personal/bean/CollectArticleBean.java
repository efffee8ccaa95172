/*
 * Collected article record: public fields are read directly, dispatch and play_url only through
 * getters, and images is kept as an array; both boolean flags start false on each new instance.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * api/v1/news_collections 的一篇收藏文章; checkStat/isCheck are the list's edit state.
 */
public class CollectArticleBean implements Serializable {
    public String id;
    public String title;
    public String[] images;
    public String comment_num;
    public String release_time;
    public String tag;
    public String tag_color;
    private String dispatch;
    private String play_url;
    public boolean checkStat;
    public boolean isCheck;

    public String getDispatch() {
        return dispatch;
    }

    public String getPlay_url() {
        return play_url;
    }
}
