/*
 * Binds a list of gift senders to avatar cells in a RecyclerView. Each cell loads its avatar
 * through Glide and passes taps to an optional listener. The list is held by reference, so the
 * adapter shows whatever the caller's list holds, and changes to it need the usual notify calls to
 * redraw.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.widget.GlideCircleTransform;

import java.util.List;

/**
 * 帖子楼主下方的送礼物的人（头像横排）
 */
public class ShaiBarRewardAdapter extends RecyclerView.Adapter<ShaiBarRewardAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Not copied and not checked for null; getItemCount reads its size on every layout.
     */
    private List<RewardPersonBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public ShaiBarRewardAdapter(Context context, List<RewardPersonBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * May be called before or after binding, since each click reads the field at that moment; with
     * null, taps do nothing.
     */
    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shaibar_reward_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Shows the default avatar drawable if the load fails, and dontAnimate turns off Glide's
        // fade-in.
        Glide.with(mContext).load(mList.get(position).getAvatar()).error(R.drawable.m_default_avatar)
                .transform(new GlideCircleTransform(mContext)).dontAnimate().into(holder.ivAvatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reads the position at click time instead of using the value from binding, so
                    // moves are respected; it can be NO_POSITION (-1) if the row was removed
                    // before layout.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivRewardAvatar);
        }
    }
}
