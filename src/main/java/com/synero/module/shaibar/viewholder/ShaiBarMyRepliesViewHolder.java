/*
 * Binds one reply record to a list row. It shows the thread text, the replier's nickname, the
 * creation time and the reply text, plus a block with the earlier comment being answered when
 * there is one. The avatar is loaded as a circle. Every view is looked up through
 * findViewByIdEfficient on each bind, and no state is kept between binds.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;
import com.synero.module.shaibar.widget.GlideCircleTransform;

public class ShaiBarMyRepliesViewHolder extends EfficientViewHolder<ShaiBarRepliesBean> {

    public ShaiBarMyRepliesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarRepliesBean object) {
        TextView tv_threads_content = (TextView) findViewByIdEfficient(R.id.tv_threads_content);
        ImageView iv_user_icon = (ImageView) findViewByIdEfficient(R.id.iv_user_icon);
        TextView tv_user_name = (TextView) findViewByIdEfficient(R.id.tv_user_name);
        TextView tv_time = (TextView) findViewByIdEfficient(R.id.tv_time);
        TextView tv_reply_content = (TextView) findViewByIdEfficient(R.id.tv_reply_content);
        TextView tv_old_comment = (TextView) findViewByIdEfficient(R.id.tv_old_comment);
        LinearLayout ll_old_comment = (LinearLayout) findViewByIdEfficient(R.id.ll_old_comment);

        tv_threads_content.setText(object.getThread_content());
        tv_user_name.setText(object.getNack_name());
        tv_time.setText(object.getCreated_at());
        tv_reply_content.setText(object.getContent());
        // TextUtils.isEmpty treats null and "" alike, so both hide the quoted-comment block.
        // Visibility is set in both branches because a recycled row would otherwise keep the block
        // from its previous item.
        if (TextUtils.isEmpty(object.getComment_content())){
            ll_old_comment.setVisibility(View.GONE);
        }else {
            ll_old_comment.setVisibility(View.VISIBLE);
            tv_old_comment.setText(object.getComment_content());
        }
        // Glide shows m_default_avatar when loading fails, crops the image to a circle with
        // GlideCircleTransform, and skips the transition animation.
        Glide.with(context).load(object.getAvatar())
                .error(R.drawable.m_default_avatar)
                .transform(new GlideCircleTransform(context))
                .dontAnimate()
                .into(iv_user_icon);

    }
}
