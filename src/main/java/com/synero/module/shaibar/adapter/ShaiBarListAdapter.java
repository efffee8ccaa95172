/*
 * Picks one of three row kinds for a load-more list from each item's show_type string: 3 for main
 * topic, 4 for landlord floor and 5 for comment floor. getMItemViewType turns the string into a
 * number. getViewHolderClass and getMLayoutResId both map that number, one to a holder class and
 * the other to a layout, so their cases must stay paired. Any other value falls back to the
 * main-topic holder and layout.
 */
package com.synero.module.shaibar.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.viewholder.ShaiBarCommentFloorViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarMainTopicViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarPostLandFloorViewHolder;

import java.util.List;

public class ShaiBarListAdapter extends LoadMoreRecycleAdapter<ShaiBarItem> {
    public ShaiBarListAdapter(List<ShaiBarItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        int type=0;
        try{
            // show_type is text, so a null or non-numeric value throws; the exception is printed
            // and type stays 0. For example "4" gives landlord rows, while "abc" gives 0 and ends
            // in the main-topic default.
            type=Integer.parseInt(get(position).show_type);
        }
        catch (Exception e){e.printStackTrace();}
        return type;
    }

    @Override
    public Class<? extends EfficientViewHolder<ShaiBarItem>> getViewHolderClass(int viewType) {

        switch (viewType) {
            case 3:
                return  ShaiBarMainTopicViewHolder.class;
            case 4:
                return  ShaiBarPostLandFloorViewHolder.class;
            case 5:
                return  ShaiBarCommentFloorViewHolder.class;
            default:
                return  ShaiBarMainTopicViewHolder.class;
        }
    }


    @Override
    protected int getMLayoutResId(int viewType) {
        // Each case returns the layout paired with the holder of the same case above; changing one
        // switch without the other binds a holder to a layout other than its own.
        switch (viewType) {
            case 3:
                return R.layout.shaibar_list_main_topic_item;
            case 4:
              return R.layout.shaibar_list_landlord_item ;
            case 5:
                return R.layout.shaibar_list_floor_item  ;
            default:
                return R.layout.shaibar_list_main_topic_item;
        }
    }
}
