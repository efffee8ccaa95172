/*
 * Binds one old-centre message into a list row, with the red dot shown only for unread rows.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageItemBean;

/**
 * One message of the old message centre: title, time and content, with a red dot while unread.
 */
public class PersonalMessageViewHolder extends EfficientViewHolder<MessageItemBean> {

    public PersonalMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, MessageItemBean object) {
        // Views are looked up on each bind through the adapter's lookup helper rather than kept in
        // fields.
        ImageView iv_message_red = findViewByIdEfficient(R.id.iv_message_red);
        TextView tv_message_title = findViewByIdEfficient(R.id.tv_message_title);
        TextView tv_message_time = findViewByIdEfficient(R.id.tv_message_time);
        TextView tv_message_content = findViewByIdEfficient(R.id.tv_message_content);
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up the
        // same way.
        iv_message_red.setVisibility("0".equals(object.getIs_read()) ? View.VISIBLE : View.INVISIBLE);
        tv_message_title.setText(object.getTitle());
        tv_message_time.setText(object.getCreated_at());
        tv_message_content.setText(object.getContent());
    }
}
