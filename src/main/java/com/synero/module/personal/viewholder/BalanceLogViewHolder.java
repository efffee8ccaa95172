/*
 * Binds one balance change record to a list row, showing its title, date, signed change amount and
 * the running balance.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BalanceDetailBean;

public class BalanceLogViewHolder extends EfficientViewHolder<BalanceDetailBean> {

    public BalanceLogViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, BalanceDetailBean itemData) {

        setText(R.id.title_text, itemData.title);
        setText(R.id.time_text, itemData.date);
        int changeType = itemData.change_type;
        // A change_type of 1 gets an explicit "+" in front (e.g. 5.00 shows as "+5.00"); any other
        // type shows the amount exactly as supplied.
        setText(R.id.score_text, changeType == 1 ? "+" + itemData.change_amount : itemData.change_amount);
        setText(R.id.score_log_text, "余额：" + itemData.total_amount);
    }

}
