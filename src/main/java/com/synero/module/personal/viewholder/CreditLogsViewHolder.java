/*
 * Binds one credit log entry to a list row, showing its note, creation time and signed score.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;

public class CreditLogsViewHolder extends EfficientViewHolder<CreditLogBean> {

    public CreditLogsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditLogBean itemData) {

        setText(R.id.title_text, itemData.getEvent_note());
        setText(R.id.time_text, itemData.getCreate_at());
        // Integer.valueOf throws NumberFormatException if scores is not integer text.
        int score = Integer.valueOf(itemData.getScores());
        // Non-negative scores get a "+" (0 becomes "+0", 10 becomes "+10"); negatives rebuild the
        // minus sign, so -5 shows as "-5".
        setText(R.id.score_text, score >= 0 ? "+" + score : "-" + Math.abs(score));
    }

}
