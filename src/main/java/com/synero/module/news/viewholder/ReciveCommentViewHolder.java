/*
 * Binds one RecieveComment to a row showing the sender's avatar and nickname, their reply, the
 * quoted comment, the article title and the time. updateView writes every view on each bind, so a
 * reused row keeps nothing from its previous item.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.RecieveComment;

/**
 * Binds one received comment. The avatar and each text are set only when the value is non-empty;
 * otherwise the avatar shows its placeholder and the text is cleared.
 */
public class ReciveCommentViewHolder extends EfficientViewHolder<RecieveComment> {
    private int imgWidth;
    private String isreaded;

    public ReciveCommentViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, final RecieveComment itemData) {
        ImageView recive_comment_user = findViewByIdEfficient(R.id.recive_comment_user);
        TextView recive_comment_username = findViewByIdEfficient(R.id.recive_comment_username);
        TextView recive_comment_replay=findViewByIdEfficient(R.id.recive_comment_replay);
        TextView recive_comment_text=findViewByIdEfficient(R.id.recive_comment_text);
        TextView recive_comment_title=findViewByIdEfficient(R.id.recive_comment_title);
        TextView recive_comment_time=findViewByIdEfficient(R.id.recive_comment_time);

        // Both branches use reading_user_icon as the placeholder. An empty header passes a null
        // source instead of the empty string.
        if (!TextUtils.isEmpty(itemData.getHeader())) {
            ImageUtil.getInstance().displayImage(getContext(), recive_comment_user , itemData.getHeader(), R.drawable.reading_user_icon);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), recive_comment_user, null, R.drawable.reading_user_icon);
        }
        // Clearing to "" on the else branch is what stops a reused row from showing an earlier
        // sender's name.
        if (! TextUtils.isEmpty(itemData.getNick_name())) {
            recive_comment_username.setText(itemData.getNick_name());
        } else {
            recive_comment_username.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getContent())) {
            recive_comment_replay.setText(itemData.getContent());
        } else {
            recive_comment_replay.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getY_comment())) {
            recive_comment_text.setText(itemData.getY_comment());
        } else {
            recive_comment_text.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getNews_title())) {
            // The "原文:" label is added only when a title exists, so an empty title leaves no bare
            // label behind.
            recive_comment_title.setText("原文:"+itemData.getNews_title());
        } else {
            recive_comment_title.setText("");
        }
        // The time string is shown exactly as the model supplies it; no date formatting happens
        // here.
        if (!TextUtils.isEmpty(itemData.getAddtime_str())) {
            recive_comment_time.setText(itemData.getAddtime_str());
        } else {
            recive_comment_time.setText("");
        }
    }
}
