/*
 * Feeds the main activity list. For each row it picks a view holder class and a layout from the
 * entity's own type field. There are four row kinds: ad banner, filter condition bar, item row
 * holding two activities, and item row holding one. The two switches must stay in step, with each
 * type constant mapped to its holder in one and its layout in the other. Any unknown type falls
 * back to the two-item row in both.
 */
package com.synero.module.saasactivity.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.viewHolder.MainListAdViewHolder;
import com.synero.module.saasactivity.viewHolder.MainListConditionViewHolder;
import com.synero.module.saasactivity.viewHolder.MainListItemViewHolder;
import com.synero.module.saasactivity.viewHolder.MainListOnlyItemViewHolder;

import java.util.List;

public class ListRecyclerAdapter extends LoadMoreRecycleAdapter<ActivityEntity>{
    /**
     * Values stored in ActivityEntity.type; ActivityMainFragment sets them when it builds each
     * row.
     */
    public static final int VIEW_TYPE_AD = 0x00;
    public static final int VIEW_TYPE_CONDITION = 0x01;
    public static final int VIEW_TYPE_LIST = 0x02;
    public static final int VIEW_TYPE_LIST_ONLY = 0x03;

    public ListRecyclerAdapter(List<ActivityEntity> list) {
        super(list);
    }

    /**
     * The row's type field is used directly as the view type, so an unexpected value still renders
     * through the default branches below.
     */
    @Override
    public int getItemViewType(int position) {
        return get(position).type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ActivityEntity>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_AD:
                return MainListAdViewHolder.class;
            case VIEW_TYPE_LIST:
                return MainListItemViewHolder.class;
            case VIEW_TYPE_CONDITION:
                return MainListConditionViewHolder.class;
            case VIEW_TYPE_LIST_ONLY:
                return MainListOnlyItemViewHolder.class;
            default:
                return MainListItemViewHolder.class;
        }
    }

    @Override
    protected int getMItemViewType(int position) {
        return super.getMItemViewType(position);
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        switch (viewType){
            case VIEW_TYPE_AD:
                return R.layout.activity_ad_item;
            case VIEW_TYPE_CONDITION:
                return R.layout.activity_fragment_main_list_condition;
            case VIEW_TYPE_LIST:
                return R.layout.activity_fragment_main_list_item;
            case VIEW_TYPE_LIST_ONLY:
                return R.layout.activity_fragment_main_list_item_only;
            default:
                return R.layout.activity_fragment_main_list_item;
        }
    }
}
