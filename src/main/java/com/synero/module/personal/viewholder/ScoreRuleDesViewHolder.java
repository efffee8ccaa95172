/*
 * Shows one rule description string in tv_name; ScoreRuleViewHolder uses it as the row of its
 * nested description list.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;

public class ScoreRuleDesViewHolder extends EfficientViewHolder<String> {


    public ScoreRuleDesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, String itemData) {
        TextView tv_name = (TextView) findViewByIdEfficient(R.id.tv_name);
        tv_name.setText(itemData);
    }
}
