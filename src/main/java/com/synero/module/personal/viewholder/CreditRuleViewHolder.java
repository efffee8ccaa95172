/*
 * Binds one credit-earning rule to a row: its name, description, the earned and available credit
 * figures, and an icon loaded by URL.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditRuleBean;

public class CreditRuleViewHolder extends EfficientViewHolder<CreditRuleBean> {

    public CreditRuleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditRuleBean itemData) {

        ImageView iv_icon = findViewByIdEfficient(R.id.iv_icon);
        TextView tv_name = findViewByIdEfficient(R.id.tv_name);
        TextView tv_desc = findViewByIdEfficient(R.id.tv_desc);
        TextView tv_get_credit = findViewByIdEfficient(R.id.tv_get_credit);
        TextView tv_can_get_credit = findViewByIdEfficient(R.id.tv_can_get_credit);
        tv_name.setText(itemData.getName());
        tv_desc.setText(itemData.getDesc());
        // The score is followed by "/" and the credit amount sits in the next view, so the two
        // together read like "3/10".
        tv_get_credit.setText(itemData.getScores() + "/");
        // Appending "" turns the value into a String, so the CharSequence overload of setText is
        // used rather than the one that takes a resource id.
        tv_can_get_credit.setText(itemData.getCredit_amount() + "");
        // The default drawable is shown as the placeholder when the icon cannot be loaded.
        ImageUtil.getInstance().displayImage(context, iv_icon, itemData.getIcon(), R.drawable.m_default_4b3);
    }

}
