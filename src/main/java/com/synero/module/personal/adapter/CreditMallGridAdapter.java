/*
 * Fills each grid cell of the points mall with the goods name, points price, stock and picture of
 * one CreditMallGoodsBean. A label passed in at construction is shown on every cell.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallGoodsBean;

import java.util.List;

/**
 * 积分商品
 */
public class CreditMallGridAdapter extends SuperAdapter<CreditMallGoodsBean> {
    /**
     * The default label is always replaced by the constructor argument, even when that argument is
     * null.
     */
    private String title = "积分";

    public CreditMallGridAdapter(Context context, String title, List<CreditMallGoodsBean> data) {
        super(context, data, R.layout.personal_credit_goods_item);
        this.title = title;
    }

    @Override
    protected void setData(int i, View view, CreditMallGoodsBean itemData) {
        TextView tv_goods_name = getViewFromHolder(view, R.id.tv_goods_name);  //商品名
        TextView tv_goods_price = getViewFromHolder(view, R.id.tv_goods_price);//积分
        TextView tv_goods_stock = getViewFromHolder(view, R.id.tv_goods_stock);//库存
        TextView tv_title = getViewFromHolder(view, R.id.tv_title);
        ImageView iv_goods = getViewFromHolder(view, R.id.iv_goods);
        setText(tv_title, title);
        setText(tv_goods_name, itemData.getGoods_name());
        setText(tv_goods_price, itemData.getCredit_price());
        // The stock number gets a "库存" prefix, so a stock of 5 shows as "库存5".
        setText(tv_goods_stock, "库存" + itemData.getStock());
        ImageUtil.getInstance().displayImage(getContext(), iv_goods, itemData.getGoods_pic(), R.drawable.m_default_4b3);
    }
}
