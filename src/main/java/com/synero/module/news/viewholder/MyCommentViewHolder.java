/*
 * Binds one MyCommentItem to a row that shows the comment text, its time string and the title of
 * the article it was posted on. Every field is written on each bind and falls back to an empty
 * string when empty. This matters because EfficientViewHolder rows are recycled and would
 * otherwise keep a previous item's text.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.MyCommentItem;

public class MyCommentViewHolder extends EfficientViewHolder<MyCommentItem> {
    private String isreaded;
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    public MyCommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, MyCommentItem itemData) {
        TextView my_comment_time = findViewByIdEfficient(R.id.my_comment_time);
        TextView my_comment_text = findViewByIdEfficient(R.id.my_comment_text);
        TextView my_comment_title = findViewByIdEfficient(R.id.my_comment_title);
        if (!TextUtils.isEmpty(itemData.getContent())) {
            my_comment_text.setText(itemData.getContent());
        } else {
            my_comment_text.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getAddtime_str())) {
            my_comment_time.setText(itemData.getAddtime_str());
        } else {
            my_comment_time.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getNews_title())) {
            // The article title is shown after a fixed label prefix. When there is no title, the
            // label is left out as well.
            my_comment_title.setText("原文:"+itemData.getNews_title());
        } else {
            my_comment_title.setText("");
        }
    }
}
