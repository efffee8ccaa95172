/*
 * Fills each hot-search row with a one-based rank number and the word's title, and picks the rank
 * badge background from the item's zero-based pos.
 */
package com.synero.module.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.news.R;
import com.synero.module.news.model.HotWordBean;

import java.util.List;

public class HotSearchAdapter extends SuperAdapter<HotWordBean> {
    public HotSearchAdapter(Context context, List<HotWordBean> data) {
        super(context, data, R.layout.reading_hot_search_item);
    }

    @Override
    protected void setData(int pos, View convertView, HotWordBean itemData) {
        TextView posText = (TextView) getViewFromHolder(convertView, R.id.pos_text);
        TextView contentText = (TextView) getViewFromHolder(convertView, R.id.content_text);
        setText(posText,(itemData.pos + 1) + "");
        setText(contentText,itemData.title);
        // The first three ranks get their own backgrounds, and any other pos, negative values
        // included, falls to reading_tag4. Example: pos 0 shows "1" on reading_tag1, and pos 7
        // shows "8" on reading_tag4.
        if (itemData.pos == 0) {
            posText.setBackgroundResource(R.drawable.reading_tag1);
        } else if (itemData.pos == 1) {
            posText.setBackgroundResource(R.drawable.reading_tag2);
        } else if (itemData.pos == 2) {
            posText.setBackgroundResource(R.drawable.reading_tag3);
        } else {
            posText.setBackgroundResource(R.drawable.reading_tag4);
        }
    }
}
