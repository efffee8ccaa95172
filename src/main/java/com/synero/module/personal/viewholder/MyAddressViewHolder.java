/*
 * Binds one saved address to a row: name, phone and full address, plus two markers, one for the
 * default address and one for an address pinned to the top.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.NewAddressBean;

public class MyAddressViewHolder extends EfficientViewHolder<NewAddressBean> {

    public MyAddressViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewAddressBean newAddressBean) {
        TextView myname = findViewByIdEfficient(R.id.myname);
        TextView myphonenum = findViewByIdEfficient(R.id.myphonenum);
        TextView mydetailadrass = findViewByIdEfficient(R.id.mydetailadrass);
        ImageView iv_top_head = findViewByIdEfficient(R.id.iv_top_head);
        CheckBox bind_checkbox = findViewByIdEfficient(R.id.bind_checkbox);

        myname.setText(newAddressBean.getName());

        myphonenum.setText(newAddressBean.getPhone());

        mydetailadrass.setText(newAddressBean.getAddress());

        // Only an is_default of 0 hides the checkbox; any other value, such as 1, shows it,
        // marking the default address.
        if (newAddressBean.getIs_default() == 0) {
            bind_checkbox.setVisibility(View.GONE);
        } else {
            bind_checkbox.setVisibility(View.VISIBLE);
        }

        // The null check runs before equals, so a missing isTop hides the pin marker instead of
        // throwing; only the exact value "top" shows it.
        if (newAddressBean.getIsTop() != null && newAddressBean.getIsTop().equals("top")) {
            iv_top_head.setVisibility(View.VISIBLE);
        } else {
            iv_top_head.setVisibility(View.GONE);
        }
    }

}
