/*
 * Binds one credit log row: an optional month header, the event note, the time and the score as a
 * signed number.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;

public class ScoreLogsViewHolder extends EfficientViewHolder<CreditLogBean> {

    public ScoreLogsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditLogBean itemData) {
        TextView tv_month = (TextView) findViewByIdEfficient(R.id.tv_month);
        // The month header shows only when the month text is non-empty; otherwise it is set to
        // GONE so recycled rows lose the old header.
        if (!TextUtils.isEmpty(itemData.getTimeBean().getMonth())) {
            tv_month.setVisibility(View.VISIBLE);
            if (itemData.getTimeBean().getMonth().contains("年")) {
                // When the month contains "年", the first five characters are dropped, so such a
                // value must be at least five characters long or substring throws.
                tv_month.setText(itemData.getTimeBean().getMonth().substring(5));
            } else {
                tv_month.setText(itemData.getTimeBean().getMonth());
            }
        } else {
            tv_month.setVisibility(View.GONE);
        }

        setText(R.id.title_text, itemData.getEvent_note());
        setText(R.id.time_text, itemData.getCreate_at());
        // scores must be an integer string; null or non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        int i = Integer.valueOf(itemData.getScores());
        // The sign is always explicit: 5 becomes "+5", 0 becomes "+0", and -3 becomes "-3" via
        // Math.abs.
        setText(R.id.score_text, i >= 0 ? "+" + i : "-" + Math.abs(i));
    }

}
