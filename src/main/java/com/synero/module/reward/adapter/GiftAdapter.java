/*
 * Binds a list of gift items into reward_gift_item cells, each showing a price label, an image and
 * a background that depend on whether the item is selected. The host supplies the list and learns
 * about row taps through OnItemClickListener. The adapter keeps a reference to the host's list, so
 * the host can change selection flags in it and call a notify method to redraw.
 */
package com.synero.module.reward.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.R;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.reward.bean.GiftBean;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
    /**
     * Assigned by reference in the constructor, so changes the owner makes to this list show after
     * a notify call.
     */
    public  List<GiftBean> datas;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    public  GiftAdapter(Context context,List<GiftBean> datas){
        this.datas = datas;
        this.context = context;
    }

    /**
     * The click handler is attached in onBindViewHolder, so a row bound before this setter is
     * called has no tap handling until it is bound again.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_gift_item, parent, false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder , int position) {
        // Picks the price label. Equal credit and cash prices give the free label. Otherwise a
        // cash price other than "0" shows with the currency sign, e.g. "￥5", and a cash price of
        // "0" falls back to the credit price with the points suffix.
        if (datas.get(position).getCredit_price().equals(datas.get(position).getCash_price())){
            holder.tvIntegral.setText("免费");
        }else{
            if (!"0".equals(datas.get(position).getCash_price())){
                holder.tvIntegral.setText("￥"+datas.get(position).getCash_price());
            }else{
                holder.tvIntegral.setText(datas.get(position).getCredit_price()+"积分");
            }
        }
        // A selected item gets the gray2 background and its original image; an unselected one gets
        // the white background and its thumbnail.
        if (datas.get(position).isSelect()){
            holder.llMain.setBackground(context.getResources().getDrawable(R.drawable.reward_textview_gray2_shape));
            ImageUtil.getInstance().displayImage(context,holder.ivGift,datas.get(position).getOriginal_img(),R.drawable.m_default_4b3);
        }else{
            holder.llMain.setBackground(context.getResources().getDrawable(R.drawable.reward_textview_white_shape));
            ImageUtil.getInstance().displayImage(context,holder.ivGift,datas.get(position).getThumb_img(),R.drawable.m_default_4b3);
        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, so a
                    // holder that was reused or moved still reports its current row.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items by catching the NullPointerException thrown by
        // size().
        int count = 0;
        try {
            count = datas.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIntegral;
        public ImageView ivGift;
        public LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            ivGift = (ImageView)itemView.findViewById(R.id.ivGift);
            tvIntegral =  (TextView) itemView.findViewById(R.id.tvIntegral);
            llMain = (LinearLayout) itemView.findViewById(R.id.llMain);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
