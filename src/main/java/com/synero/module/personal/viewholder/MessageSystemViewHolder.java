/*
 * Binds one system message to a row, using the same checkbox, unread-dot and app-icon logic as the
 * notice row. The difference is that it has no separate title view: the message title goes into
 * the content view and the body text is not shown. Both the checkbox and the dot are set on every
 * bind, since the rows are reused.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageNoticeBean;

public class MessageSystemViewHolder extends EfficientViewHolder<MessageNoticeBean> {

    public MessageSystemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, MessageNoticeBean object) {

        ImageView iv_check = findViewByIdEfficient(R.id.iv_check);
        ImageView iv_message_logo = findViewByIdEfficient(R.id.iv_message_logo);
        ImageView iv_message_red = findViewByIdEfficient(R.id.iv_message_red);
        TextView tv_message_title_app = findViewByIdEfficient(R.id.tv_message_title_app);
        TextView tv_message_time = findViewByIdEfficient(R.id.tv_message_time);
        TextView tv_message_content = findViewByIdEfficient(R.id.tv_message_content);

        // The checkbox is visible only when isShowCheck is true, and its image then follows
        // isCheck.
        if (object.isShowCheck()) {
            iv_check.setVisibility(View.VISIBLE);
            if (object.isCheck()) {
                iv_check.setImageResource(R.drawable.personal_btn_check_on);
            } else {
                iv_check.setImageResource(R.drawable.personal_btn_check_off);
            }
        } else {
            iv_check.setVisibility(View.GONE);
        }

        // An is_read of exactly "0" shows the unread dot; anything else, including null, treats
        // the message as read.
        if ("0".equals(object.getIs_read())) {
            //未读
            iv_message_red.setVisibility(View.VISIBLE);
        } else {
            //已读
            iv_message_red.setVisibility(View.INVISIBLE);
        }
        ImageUtil.getInstance().displayImage(context, iv_message_logo, object.getApp_ico(), R.drawable.m_default_circle);
        tv_message_title_app.setText(object.getApp_name());
        tv_message_time.setText(object.getReceived_at());
        // The title, not getContent, fills the content view, so this row shows one line of text
        // per message.
        tv_message_content.setText(object.getTitle());
    }

}
