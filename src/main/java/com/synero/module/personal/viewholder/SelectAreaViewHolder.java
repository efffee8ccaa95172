/*
 * Binds one selectable area row: its name, plus a check icon and text colour that depend on
 * whether the row is selected.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.GroupSelectBean;

public class SelectAreaViewHolder extends EfficientViewHolder<GroupSelectBean> {

    public SelectAreaViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, GroupSelectBean bean) {
        TextView tv_select = (TextView) findViewByIdEfficient(R.id.tv_select);
        ImageView iv_select = (ImageView) findViewByIdEfficient(R.id.iv_select);
        tv_select.setText(bean.getName());
        // When isSeclect is true the icon shows and the text turns SpecialBlue; otherwise the icon
        // is GONE and the text is Black. Both branches set both views, so a recycled row never
        // keeps an old selection look.
        if (bean.isSeclect) {
            iv_select.setVisibility(View.VISIBLE);
            tv_select.setTextColor(ContextCompat.getColor(context, R.color.SpecialBlue));
        } else {
            iv_select.setVisibility(View.GONE);
            tv_select.setTextColor(ContextCompat.getColor(context, R.color.Black));
        }
    }
}
