/*
 * Gives the LoadMoreRecycleAdapter base a single row kind for MyCommentItem lists. Every position
 * reports VIEW_TYPE_ONE, which resolves to MyCommentViewHolder and the reading_mycomment_item
 * layout.
 */
package com.synero.module.news.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.news.R;
import com.synero.module.news.model.MyCommentItem;
import com.synero.module.news.viewholder.MyCommentViewHolder;

import java.util.List;

public class MyCommentRecycleAdapter extends LoadMoreRecycleAdapter<MyCommentItem> {

    private static final int VIEW_TYPE_ONE = 1;

    public MyCommentRecycleAdapter(List<MyCommentItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        return VIEW_TYPE_ONE;
    }

    @Override
    public Class<? extends EfficientViewHolder<MyCommentItem>> getViewHolderClass(int viewType) {
        Class clazz;
        // There is only a default branch, so every view type yields MyCommentViewHolder.
        switch (viewType) {
            default:
                clazz = MyCommentViewHolder.class;
                break;
        }
        return clazz;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        int layoutResId;
        // Both branches return the same layout, so even an unexpected view type inflates a comment
        // row that matches the holder above.
        switch (viewType) {
            case VIEW_TYPE_ONE:
                layoutResId = R.layout.reading_mycomment_item;
                break;
            default:
                layoutResId = R.layout.reading_mycomment_item;
                break;
        }
        return layoutResId;
    }
}
