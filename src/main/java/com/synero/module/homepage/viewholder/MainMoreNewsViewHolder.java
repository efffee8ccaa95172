/*
 * Renders the list's "more" row: when itemData.isMoreShow is true it shows the text and hides the
 * image, and otherwise it shows the image with a fixed drawable and hides the text.
 */
package com.synero.module.homepage.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.homepage.R;
import com.synero.module.homepage.model.NewsItem;

public class MainMoreNewsViewHolder extends EfficientViewHolder<NewsItem> {
    public MainMoreNewsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        ImageView more_img = (ImageView) findViewByIdEfficient(R.id.more_img);
        TextView more_text = (TextView) findViewByIdEfficient(R.id.more_text);
        // Both branches set both views' visibility because one recycled holder can be bound to
        // items with different flags.
        if (itemData.isMoreShow) {
            more_text.setVisibility(View.VISIBLE);
            more_img.setVisibility(View.GONE);
        } else {
            more_img.setImageResource(R.drawable.hp_btn_down_blue);
            more_text.setVisibility(View.GONE);
            more_img.setVisibility(View.VISIBLE);
        }
    }
}
