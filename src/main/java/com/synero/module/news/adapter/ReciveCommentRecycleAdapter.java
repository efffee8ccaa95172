/*
 * Gives the LoadMoreRecycleAdapter base a single row kind for RecieveComment lists. Every position
 * reports VIEW_TYPE_ONE, which resolves to ReciveCommentViewHolder and the
 * reading_recive_comment_item layout.
 */
package com.synero.module.news.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.news.R;
import com.synero.module.news.model.RecieveComment;
import com.synero.module.news.viewholder.ReciveCommentViewHolder;

import java.util.List;

public class ReciveCommentRecycleAdapter extends LoadMoreRecycleAdapter<RecieveComment> {

    /**
     * This is the only code that getMItemViewType returns.
     */
    private static final int VIEW_TYPE_ONE = 1;

    public ReciveCommentRecycleAdapter(List<RecieveComment> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        return VIEW_TYPE_ONE;
    }

    @Override
    public Class<? extends EfficientViewHolder<RecieveComment>> getViewHolderClass(int viewType) {
        Class clazz;
        // There is only a default branch, so every view type maps to ReciveCommentViewHolder.
        switch (viewType) {
            default:
                clazz = ReciveCommentViewHolder.class;
                break;
        }
        return clazz;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        int layoutResId;
        // The default repeats the VIEW_TYPE_ONE layout, so the holder and the layout stay paired
        // for any code.
        switch (viewType) {
            case VIEW_TYPE_ONE:
                layoutResId = R.layout.reading_recive_comment_item;
                break;
            default:
                layoutResId = R.layout.reading_recive_comment_item;
                break;
        }
        return layoutResId;
    }
}
