/*
 * Binds one notice message to a row: an optional selection checkbox, an unread dot, the source
 * app's icon and name, the receive time, the title and the content. The checkbox appears only when
 * the item is in selection mode, and then shows its checked or unchecked image. Every visibility
 * is set on each bind, because the rows are recycled.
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

public class MessageNoticeViewHolder extends EfficientViewHolder<MessageNoticeBean> {

    public MessageNoticeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, MessageNoticeBean object) {

        ImageView iv_check = findViewByIdEfficient(R.id.iv_check);
        ImageView iv_message_logo = findViewByIdEfficient(R.id.iv_message_logo);
        ImageView iv_message_red = findViewByIdEfficient(R.id.iv_message_red);
        TextView tv_message_title_app = findViewByIdEfficient(R.id.tv_message_title_app);
        TextView tv_message_time = findViewByIdEfficient(R.id.tv_message_time);
        TextView tv_message_title = findViewByIdEfficient(R.id.tv_message_title);
        TextView tv_message_content = findViewByIdEfficient(R.id.tv_message_content);

        // isShowCheck acts as a list-wide edit mode and isCheck as this item's own selection; both
        // come from the bean, so toggling means updating the bean and rebinding.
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

        // Only the exact string "0" counts as unread; null or any other value hides the dot.
        if ("0".equals(object.getIs_read())) {
            //未读
            iv_message_red.setVisibility(View.VISIBLE);
        } else {
            //已读
            iv_message_red.setVisibility(View.INVISIBLE);
        }

        // The circular default drawable is shown when the app icon cannot be loaded.
        ImageUtil.getInstance().displayImage(context, iv_message_logo, object.getApp_ico(), R.drawable.m_default_circle);
        tv_message_title_app.setText(object.getApp_name());
        tv_message_time.setText(object.getReceived_at());
        tv_message_title.setText(object.getTitle());
        tv_message_content.setText(object.getContent());
    }

}
