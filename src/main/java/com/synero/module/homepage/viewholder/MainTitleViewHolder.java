/*
 * Shows a section heading row. An empty or null title hides both the heading layout and its
 * divider. Otherwise the title is set and a tap on the layout passes third_url to
 * Dispatcher.dispatch with the holder's context.
 */
package com.synero.module.homepage.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.homepage.R;
import com.synero.module.homepage.model.NewsItem;

public class MainTitleViewHolder extends EfficientViewHolder<NewsItem> {
    public MainTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final NewsItem itemData) {
        LinearLayout title_layout = findViewByIdEfficient(R.id.title_layout);
        ImageView title_divider_img = findViewByIdEfficient(R.id.title_divider_img);
        if (TextUtils.isEmpty(itemData.title)) {
            title_layout.setVisibility(View.GONE);
            title_divider_img.setVisibility(View.GONE);
        } else {
            setText(R.id.title_text, itemData.title);
            title_layout.setVisibility(View.VISIBLE);
            title_divider_img.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind and captures this item, so a reused row
            // opens the current item's link.
            title_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null third_url makes the tap do nothing.
                    if (!TextUtils.isEmpty(itemData.third_url))
                        Dispatcher.dispatch(itemData.third_url, getContext());
                }
            });
        }
    }
}
