/*
 * Binds the tab bar that switches the board list between newest posts and latest replies. The
 * bean's order value picks which tab starts selected. The two click listeners then switch the
 * highlight locally and announce the switch with a broadcast. The visibility of the two indicator
 * images doubles as the selected-tab state.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

/**
 * 最新/回复
 */

public class ShaiBarbbsTop4ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    public ShaiBarbbsTop4ViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, ShaiBarHomeTypeBean object) {
        final TextView tv_new = findViewByIdEfficient(R.id.tv_new);
        final ImageView iv_new = findViewByIdEfficient(R.id.iv_new);
        final TextView tv_reply = findViewByIdEfficient(R.id.tv_reply);
        final ImageView iv_reply = findViewByIdEfficient(R.id.iv_reply);

        // Only the exact strings new and reply change the styling; any other order leaves the tabs
        // as an earlier bind left them. The selected tab gets black text and its indicator, and
        // the other tab gets grey text.
        if (object.getOrder().equals("new")) {
            iv_new.setVisibility(View.VISIBLE);
            iv_reply.setVisibility(View.GONE);
            tv_new.setTextColor(Color.parseColor("#000000"));
            tv_reply.setTextColor(Color.parseColor("#999999"));
        } else if (object.getOrder().equals("reply")) {
            iv_new.setVisibility(View.GONE);
            iv_reply.setVisibility(View.VISIBLE);
            tv_new.setTextColor(Color.parseColor("#999999"));
            tv_reply.setTextColor(Color.parseColor("#000000"));
        }

        tv_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when this tab is not already selected, so a second tap sends no
                // broadcast.
                if (iv_new.getVisibility() == View.GONE) {
                    iv_new.setVisibility(View.VISIBLE);
                    iv_reply.setVisibility(View.GONE);
                    tv_new.setTextColor(Color.parseColor("#000000"));
                    tv_reply.setTextColor(Color.parseColor("#999999"));
                    // The intent holds only the action, with no extra naming the chosen tab. It
                    // goes out through the context passed to updateView.
                    Intent intent = new Intent();
                    intent.setAction("change_bbs_tab");
                    context.sendBroadcast(intent);
                }
            }
        });

        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_reply.getVisibility() == View.GONE) {
                    iv_reply.setVisibility(View.VISIBLE);
                    iv_new.setVisibility(View.GONE);
                    tv_reply.setTextColor(Color.parseColor("#000000"));
                    tv_new.setTextColor(Color.parseColor("#999999"));
                    Intent intent = new Intent();
                    intent.setAction("change_bbs_tab");
                    context.sendBroadcast(intent);
                }
            }
        });
    }
}
