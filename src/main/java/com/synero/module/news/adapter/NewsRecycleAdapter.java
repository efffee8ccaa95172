/*
 * Picks a row layout and a view holder for each NewsItem from the item's show_type string,
 * building on LoadMoreRecycleAdapter. getMItemViewType parses show_type into a view type code, and
 * the two lookup methods map that code to a holder class and a layout. The two switches must stay
 * in step so that each holder gets the layout it expects. Unknown or unparsable types fall back to
 * the one-picture row.
 */
package com.synero.module.news.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;
import com.synero.module.news.viewholder.ReadingAdViewHolder;
import com.synero.module.news.viewholder.ReadingOnePicViewHolder;
import com.synero.module.news.viewholder.ReadingThreePicViewHolder;
import com.synero.module.news.viewholder.ReadingWidthPicViewHolder;

import java.util.List;

public class NewsRecycleAdapter extends LoadMoreRecycleAdapter<NewsItem> {

    /**
     * These codes must equal the numeric show_type values, because getMItemViewType returns the
     * parsed number unchanged.
     */
    private static final int VIEW_TYPE_ONE = 1;
    private static final int VIEW_TYPE_THREE = 2;
    private static final int VIEW_TYPE_WIDTH = 3;
    private static final int VIEW_TYPE_AD = 91;

    public NewsRecycleAdapter(List<NewsItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        int type = 0;
        // Example: show_type "2" gives 2, a three-picture row, and "91" gives an ad row. A null or
        // "abc" value throws, which leaves 0, and both switches send 0 to the one-picture default.
        try {
            type = Integer.parseInt(get(position).show_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public Class<? extends EfficientViewHolder<NewsItem>> getViewHolderClass(int viewType) {
        Class clazz;
        switch (viewType) {
            case VIEW_TYPE_ONE:
                clazz = ReadingOnePicViewHolder.class;
                break;
            case VIEW_TYPE_THREE:
                clazz = ReadingThreePicViewHolder.class;
                break;
            case VIEW_TYPE_WIDTH:
                clazz = ReadingWidthPicViewHolder.class;
                break;
            case VIEW_TYPE_AD:
                clazz = ReadingAdViewHolder.class;
                break;
            // Any code that is not listed, such as 0 from a failed parse or 5, gets the
            // one-picture holder, matching the default layout below.
            default:
                clazz = ReadingOnePicViewHolder.class;
                break;
        }
        return clazz;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        int layoutResId;
        switch (viewType) {
            case VIEW_TYPE_ONE:
                layoutResId = R.layout.reading_onepic_item;
                break;
            case VIEW_TYPE_THREE:
                layoutResId = R.layout.reading_threepic_item;
                break;
            case VIEW_TYPE_WIDTH:
                layoutResId = R.layout.reading_widthpic_item;
                break;
            case VIEW_TYPE_AD:
                layoutResId = R.layout.reading_ad_item;
                break;
            default:
                layoutResId = R.layout.reading_onepic_item;
                break;
        }
        return layoutResId;
    }
}
