/*
 * Extends EfficientRecyclerAdapter with one extra trailing row, either a footer or an empty view.
 * Setting one clears the other. That row uses view type -1 or -2, gets its layout from
 * getLayoutResId and is never bound. Subclasses supply their own types and layouts through
 * getMItemViewType and getMLayoutResId.
 */
package com.synero.module.library.base;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.R;

import java.util.List;

public class LoadMoreRecycleAdapter<T> extends EfficientRecyclerAdapter<T> {
    private int footViewId;
    private int emptyViewId;
    private static final int VIEW_FOOTER = -1;
    private static final int VIEW_EMPTY = -2;

    public LoadMoreRecycleAdapter(List<T> data) {
        super(data);
    }

    /**
     * @param layoutResId     The layout resource id.
     * @param viewHolderClass The viewHolder class.
     * @param data            The data.
     */
    public LoadMoreRecycleAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> data) {
        super(layoutResId, viewHolderClass, data);
    }

    @Override
    public int getItemCount() {
        // With 3 items and a footer set, the adapter reports 4 rows.
        return footViewId > 0 || emptyViewId > 0 ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a footer and 3 items, positions 0 to 2 return their data types and position 3
        // returns VIEW_FOOTER. With a footer and no items the count is 1, so position 0 is the
        // footer.
        return footViewId > 0 ?
                (getItemCount() > 1 && position < super.getItemCount() ?
                        getMItemViewType(position) :
                        VIEW_FOOTER) :
                (emptyViewId > 0 ?
                        (getItemCount() > 1 && position < super.getItemCount() ?
                                getMItemViewType(position) :
                                VIEW_EMPTY) :
                        getMItemViewType(position));
    }

    protected int getMItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder<T> holder, int position) {
        // Data rows are bound and the extra row is not, since it has no item.
        if (footViewId <= 0 && emptyViewId <= 0) {
            super.onBindViewHolder(holder, position);
        } else
            if (getItemCount() > 1 && position < super.getItemCount())
                super.onBindViewHolder(holder, position);

    }

    /**
     * Neither setter notifies the adapter, so the caller must refresh it.
     */
    public void setEmptyView(int resId) {
        emptyViewId = resId;
        footViewId = 0;
    }

    public void setFootView(int resId) {
        footViewId = resId;
        emptyViewId = 0;
    }

    public void removeFootView() {
        if (footViewId > 0) {
            footViewId = 0;
            // The footer sat at the position equal to the data count, so that position is reported
            // removed.
            notifyItemRemoved(super.getItemCount());
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == VIEW_FOOTER ? (footViewId > 0 ? footViewId : R.layout.common_more_footer) :
                viewType == VIEW_EMPTY ? (emptyViewId > 0 ? emptyViewId : R.layout.common_empty) :
                        getMLayoutResId(viewType);
    }

    protected int getMLayoutResId(int viewType) {
        return super.getLayoutResId(viewType);
    }

}
