/*
 * Fills one list row from a report-reason item: the name goes into the text view, and the check
 * box's selected state, not its checked state, follows the item's select flag.
 */
package com.synero.module.report.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.R;
import com.synero.module.report.bean.ReportItemBean;

public class ReportReasonViewHolder extends EfficientViewHolder<ReportItemBean> {

    public ReportReasonViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ReportItemBean object) {
        CheckBox bind_checkbox = findViewByIdEfficient(R.id.bind_checkbox);
        TextView tvReportReason = findViewByIdEfficient(R.id.tvReportReason);
        tvReportReason.setText(object.getName());
        // Cleared before the flag is read, so a recycled row never keeps a previous item's
        // selection.
        bind_checkbox.setSelected(false);
        if (object.isSelect()) {
            bind_checkbox.setSelected(true);
        } else if (!object.isSelect()) {
            bind_checkbox.setSelected(false);
        }
    }
}
