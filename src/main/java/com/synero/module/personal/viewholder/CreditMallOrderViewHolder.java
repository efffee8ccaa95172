/*
 * Binds one credit-mall order to a row: order number, creation time, goods name and the credits
 * spent.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.constant.PersonalConstant;

public class CreditMallOrderViewHolder extends EfficientViewHolder<CreditMallOrdersBean> {

    public CreditMallOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditMallOrdersBean itemData) {
        // The label takes the configurable credit name from PersonalConstant, so the row follows
        // whatever the app calls its credits.
        setText(R.id.tv_4_left, "花费" + PersonalConstant.CreditName + ":");
        setText(R.id.tv_1, itemData.getOrder_sn());
        setText(R.id.tv_2, itemData.getCreated_at());
        setText(R.id.tv_3, itemData.getGoods_name());
        // A minus sign is always prefixed, because the amount is shown as credits spent.
        setText(R.id.tv_4, "-" + itemData.getCredit_amount());
    }
}
