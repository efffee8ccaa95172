package com.synero.module.saasactivity.entity;

import com.synero.module.ad.bean.AdCollection;

import java.io.Serializable;

/**
 * One row of the activity list. type (ListRecyclerAdapter.VIEW_TYPE_*) says which of the other
 * fields the row shows: the ads, the filter selection, or one or two activities.
 */
public class ActivityEntity implements Serializable {
    public int type;
    public AdCollection ads;
    /**
     * Set true to rebuild the banner pager on the next bind; MainListAdViewHolder clears it.
     */
    public boolean adViewPageRefresh = true;
    /**
     * Banner interval in seconds.
     */
    public int duration = 3;
    public SelectedTagsEntity conditionEntity;
    public ActivityItemEntity leftItemEntity;
    public ActivityItemEntity rightItemEntity;
}
