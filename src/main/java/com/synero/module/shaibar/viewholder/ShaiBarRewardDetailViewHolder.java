/*
 * Binds one entry of the reward detail list. It shows the giver's nickname, the send time, the
 * gift title and the cash price, a quantity badge when more than one gift was sent, and the avatar
 * cropped to a circle. No state is kept between binds.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.widget.GlideCircleTransform;

public class ShaiBarRewardDetailViewHolder extends EfficientViewHolder<RewardPersonBean> {


    public ShaiBarRewardDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, RewardPersonBean rewardPersonBean) {
        ImageView personla_pic_head = (ImageView) findViewByIdEfficient(R.id.personla_pic_head);//头像
        TextView tvName = (TextView) findViewByIdEfficient(R.id.tvName);                  //昵称
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tvTime);                  //时间
        TextView tvGift = (TextView) findViewByIdEfficient(R.id.tvGift);                  //赠送了什么礼物
        TextView tvCredit = (TextView) findViewByIdEfficient(R.id.tvCredit);              //总价
        TextView tvNum = (TextView) findViewByIdEfficient(R.id.tvNum);              //数量
        // prize_num is compared as a string. Exactly "1" hides the badge; any other value is shown
        // as "X" plus the value, so "3" becomes "X3".
        if ("1".equals(rewardPersonBean.getPrize_num())) {
            tvNum.setVisibility(View.GONE);
        } else {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText("X" + rewardPersonBean.getPrize_num());
        }
        tvName.setText(rewardPersonBean.getNick_name());
        tvTime.setText(rewardPersonBean.getSend_time());
        tvGift.setText(rewardPersonBean.getPrize_title());
        // cash_price is passed through as the bean returns it, with no formatting or unit added
        // here.
        tvCredit.setText(rewardPersonBean.getCash_price());

        // Like the other avatar loads, this falls back to m_default_avatar and crops to a circle.
        // skipMemoryCache(false) keeps Glide's memory cache in use for these images.
        Glide.with(context).load(rewardPersonBean.getAvatar())
                .error(R.drawable.m_default_avatar)
                .transform(new GlideCircleTransform(context))
                .dontAnimate()
                .skipMemoryCache(false)
                .into(personla_pic_head);


    }
}
