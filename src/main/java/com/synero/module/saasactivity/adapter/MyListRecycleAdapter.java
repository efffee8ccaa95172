/*
 * Backs the personal activity lists with a single row kind. Every view type, known or not, maps to
 * the same holder and the same layout, so an entity's type value only affects how the recycler
 * groups views for reuse.
 */
package com.synero.module.saasactivity.adapter;

import android.content.Context;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.MyActivityEntity;
import com.synero.module.saasactivity.viewHolder.MyListItemViewHolder;

import java.util.List;

public class MyListRecycleAdapter extends LoadMoreRecycleAdapter<MyActivityEntity> {

    public static final int VIEW_TYPE_LISTITEM = 0x01;

    private Context mContext;
    public List<MyActivityEntity> mList;

    public MyListRecycleAdapter(List<MyActivityEntity> list) {
        super(list);
    }

    /**
     * Each entity's type field becomes the view type; both switches below return the same result
     * for any value.
     */
    @Override
    public int getItemViewType(int position) {
        return get(position).type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends MyActivityEntity>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LISTITEM:
                return MyListItemViewHolder.class;
            default:
                return MyListItemViewHolder.class;
        }
    }

    @Override
    protected int getMItemViewType(int position) {
        return super.getMItemViewType(position);
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LISTITEM:
                return R.layout.activity_my_fragment_list_item;
            default:
                return R.layout.activity_my_fragment_list_item;
        }
    }
}
