/*
 * Chooses among seven row kinds for a load-more home feed, keyed by each item's integer show_type.
 * getMItemViewType returns show_type unchanged. getViewHolderClass and getMLayoutResId each switch
 * on that value from 1 to 7, one to pick the holder class and the other the layout, so their cases
 * must stay paired. Rows 6 and 7 use topic and category layouts instead of the numbered list_top
 * layouts. Any value outside 1 to 7 falls back to the type-1 holder and layout.
 */
package com.synero.module.shaibar.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop1ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop2ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop3ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop4ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop5ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop6ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop7ViewHolder;

import java.util.List;

public class ShaiBarbbsMainTypeAdapter extends LoadMoreRecycleAdapter<ShaiBarHomeTypeBean> {

    public ShaiBarbbsMainTypeAdapter(List<ShaiBarHomeTypeBean> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        // show_type is already an int here, so no parsing is needed; a value such as 0 or 8 passes
        // straight through and reaches the default cases below.
        int type = get(position).show_type;
        return type;
    }

    @Override
    public Class<? extends EfficientViewHolder<ShaiBarHomeTypeBean>> getViewHolderClass(int viewType) {

        // Each case must name the holder written for the layout that the same case returns in
        // getMLayoutResId.
        switch (viewType) {
            case 1:
                return ShaiBarbbsTop1ViewHolder.class;
            case 2:
                return ShaiBarbbsTop2ViewHolder.class;
            case 3:
                return ShaiBarbbsTop3ViewHolder.class;
            case 4:
                return ShaiBarbbsTop4ViewHolder.class;
            case 5:
                return ShaiBarbbsTop5ViewHolder.class;
            case 6:
                return ShaiBarbbsTop6ViewHolder.class;
            case 7:
                return ShaiBarbbsTop7ViewHolder.class;
            default:
                return ShaiBarbbsTop1ViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // For example, show_type 6 pairs ShaiBarbbsTop6ViewHolder with
        // shaibar_bbs_top_6_huati_item, and 7 pairs the type-7 holder with the category view
        // layout.
        switch (viewType) {
            case 1:
                return R.layout.shaibar_bbs_list_top_1_item;
            case 2:
                return R.layout.shaibar_bbs_list_top_2_item;
            case 3:
                return R.layout.shaibar_bbs_list_top_3_item;
            case 4:
                return R.layout.shaibar_bbs_list_top_4_item;
            case 5:
                return R.layout.shaibar_bbs_list_top_5_item;
            case 6:
                return R.layout.shaibar_bbs_top_6_huati_item;
            case 7:
                return R.layout.shaibar_bbs_top_7_category_view;
            default:
                return R.layout.shaibar_bbs_list_top_1_item;

        }
    }
}
