/*
 * Binds one report-reason row: the reason's name plus a checkbox whose selected state mirrors the
 * bean's isSelect flag.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarReportBean;

public class ShaiBarReportViewHolder extends EfficientViewHolder<ShaiBarReportBean> {

    public ShaiBarReportViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarReportBean object) {
        CheckBox bind_checkbox = (CheckBox) findViewByIdEfficient(R.id.bind_checkbox); //举报原因选中
        TextView tvReportReason = (TextView) findViewByIdEfficient(R.id.tvReportReason);  //举报原因
        tvReportReason.setText(object.getName());
        // The checkbox is first reset to unselected, so a recycled row cannot carry over another
        // reason's mark. Then it is set from isSelect. This is the view's selected state, set with
        // setSelected, not its checked state.
        bind_checkbox.setSelected(false);
        if (object.isSelect()) {
            bind_checkbox.setSelected(true);

        } else if (!object.isSelect()) {
            bind_checkbox.setSelected(false);
        }
    }
}
