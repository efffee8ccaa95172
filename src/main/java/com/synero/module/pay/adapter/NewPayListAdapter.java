/*
 * Binds payment-method rows and keeps a single-choice selection across them. setData shapes each
 * row's rounded background by its position and shows the item's icon, name, content and check
 * state. It also installs a click handler that moves the selected flag onto the tapped item. That
 * click writes to text_order_title and img_yue, so the owner must assign both before any row can
 * be clicked. setClickable freezes the selection.
 */
package com.synero.module.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pay.R;
import com.synero.module.pay.bean.PayItem;

import java.util.List;

/**
 * 支付方式
 */

public class NewPayListAdapter extends SuperAdapter<PayItem> {

    /**
     * Position of the last row picked by a click; it stays -1 until a click, even if an item
     * arrives already flagged as selected.
     */
    public int select = -1;
    public TextView text_money_sum;
    public TextView text_coupon_amount;
    public ImageView img_yue;
    public TextView text_order_title;
    private boolean clickable = true;

    public NewPayListAdapter(Context context, List<PayItem> itemData, int layoutReId) {
        super(context, itemData, layoutReId);
    }

    @Override
    protected void setData(final int pos, View convertView, final PayItem itemData) {

        LinearLayout layout_bg = getViewFromHolder(convertView, R.id.layout_bg);

        // A lone row is rounded on all corners; otherwise the first row is top, the last is bottom
        // and any between is middle, e.g. with 4 rows: 0 top, 1 and 2 middle, 3 bottom.
        if (this.getCount() == 1) {
            layout_bg.setBackgroundResource(R.drawable.pay_corner_bg);
        } else if (this.getCount() == 2) {
            if (pos == 0) {
                layout_bg.setBackgroundResource(R.drawable.pay_corner_top);
            } else if (pos == this.getCount() - 1) {
                layout_bg.setBackgroundResource(R.drawable.pay_corner_bottom);
            }
        } else {
            if (pos == 0) {
                layout_bg.setBackgroundResource(R.drawable.pay_corner_top);
            } else if (pos == this.getCount() - 1) {
                layout_bg.setBackgroundResource(R.drawable.pay_corner_bottom);
            } else {
                layout_bg.setBackgroundResource(R.drawable.pay_corner_middle);
            }
        }

        TextView text_title = getViewFromHolder(convertView, R.id.text_title);
        TextView text_content = getViewFromHolder(convertView, R.id.text_content);
        ImageView img_icon = getViewFromHolder(convertView, R.id.img_icon);

        ImageView img_select = getViewFromHolder(convertView, R.id.img_select);
        if (itemData.selected) {
            img_select.setImageResource(R.drawable.pay_wxpay_checked);
        } else {
            img_select.setImageResource(R.drawable.pay_wxpay_unchecked);
        }

        ImageUtil.getInstance().displayImage(getContext(), img_icon, itemData.ico_url, R.drawable.m_default_4b3);
        text_title.setText("" + itemData.bank_name);
        text_content.setText("" + itemData.content);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read when the click happens, so setClickable also affects rows that
                // are already bound.
                if (!clickable)return;
                // Tapping the row that is already selected changes nothing.
                if (!itemData.selected){
                    for (int i=0;i<getData().size();i++){
                        getData().get(i).selected=false;
                    }
                    itemData.selected=true;
                    select = pos;

                   // A name already containing "支付" is shown after "使用" as is; any other name also
                   // gets "支付" appended, so the word is never doubled.
                   if(itemData.bank_name != null && itemData.bank_name.contains("支付")){
                       text_order_title.setText("使用"+itemData.bank_name);
                   }else {
                       text_order_title.setText("使用"+itemData.bank_name+"支付");
                   }

                    // Rebinding redraws every row's check icon from the updated flags.
                    notifyDataSetChanged();
                    ImageUtil.getInstance().displayImage(getContext(), img_yue, itemData.ico_url);

                }

            }
        });

    }

    public void setClickable(boolean b) {
        clickable = b;
    }

}
