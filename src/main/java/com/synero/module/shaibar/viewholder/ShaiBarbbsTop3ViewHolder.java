/*
 * Binds the topics header of a home-list row by copying the topic block's title into tv_title.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

/**
 * 话题
 */

public class ShaiBarbbsTop3ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    public ShaiBarbbsTop3ViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ShaiBarHomeTypeBean object) {

        final ShaiBarHomeTypeBean.HuatiBean huatiBean = object.getTopics();

        // With no topic block the title is left as it was, so a recycled row keeps its earlier
        // text.
        if (huatiBean != null) {
            TextView tv_title = findViewByIdEfficient(R.id.tv_title);
            tv_title.setText(huatiBean.getTitle());
        }

    }
}
