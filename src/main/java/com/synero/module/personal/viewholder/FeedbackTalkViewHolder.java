/*
 * Binds one feedback conversation message as a chat bubble on the left or the right. A type of "1"
 * uses the left layout, labelled with the app name plus a suffix; every other type uses the right
 * layout, labelled with the current user's nickname from UserUtils. Each branch sets the
 * visibility of both layouts, because the row views are reused between items.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FeedbackTalkBean;
import com.synero.module.personal.widget.CircleImageView;

public class FeedbackTalkViewHolder extends EfficientViewHolder<FeedbackTalkBean> {

    public FeedbackTalkViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, FeedbackTalkBean data) {
        // Views are looked up through findViewByIdEfficient on every bind, so the lookups are
        // cached by the holder.
        LinearLayout ll_show_left = findViewByIdEfficient(R.id.ll_show_left);
        ImageView iv_left_icon = findViewByIdEfficient(R.id.iv_left_icon);
        TextView tv_left_name = findViewByIdEfficient(R.id.tv_left_name);
        TextView tv_left_content = findViewByIdEfficient(R.id.tv_left_content);
        LinearLayout ll_show_right = findViewByIdEfficient(R.id.ll_show_right);
        CircleImageView iv_right_icon = findViewByIdEfficient(R.id.iv_right_icon);
        TextView tv_right_name = findViewByIdEfficient(R.id.tv_right_name);
        TextView tv_right_content = findViewByIdEfficient(R.id.tv_right_content);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);

        // type为1是客服,否则是我的消息
        if ("1".equals(data.getType())) {
            // Calling equals on the literal keeps a null type from throwing; it simply falls to
            // the right-side branch.
            ll_show_left.setVisibility(View.VISIBLE);
            ll_show_right.setVisibility(View.GONE);
            tvTime.setText(data.getCreated_at());
            ImageUtil.getInstance().displayImage(context, iv_left_icon, data.getAvatar(), R.drawable.feedback_talk_icon);
            // The sender name is built from the app name, not taken from the message data.
            tv_left_name.setText(AppCenter.INSTANCE.appName() + "客服");
            tv_left_content.setText(data.getContent());
        } else {
            // Both layouts are set again here so that a recycled row which last showed a left
            // bubble does not keep it visible.
            tvTime.setText(data.getCreated_at());
            ll_show_left.setVisibility(View.GONE);
            ll_show_right.setVisibility(View.VISIBLE);
            // The right-side name always comes from the logged-in user's nickname, while the
            // avatar still comes from the item data.
            tv_right_name.setText(UserUtils.INSTANCE.getNickName());
            ImageUtil.getInstance().displayImage(context, iv_right_icon, data.getAvatar(), R.drawable.feedback_talk_icon);
            tv_right_content.setText(data.getContent());
        }
    }


}
