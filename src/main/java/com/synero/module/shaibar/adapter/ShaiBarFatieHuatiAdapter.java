/*
 * Shows a list of topic items as tappable tags in a RecyclerView. Each row inflates a tag layout
 * and displays the item's title. Tapping a tag hands that item's title and id to a static method
 * on ShaiBarFaTieActivity. The adapter keeps the list reference the caller passed in, so later
 * edits to that list appear once the caller notifies the adapter.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.bean.ShaiBarTopicItemBean;
import com.synero.module.shaibar.viewholder.ShaiBarFatieHuatiViewHolder;

import java.util.List;

public class ShaiBarFatieHuatiAdapter extends RecyclerView.Adapter<ShaiBarFatieHuatiViewHolder> {
    private Context mContext;
    private List<ShaiBarTopicItemBean> mList;

    public ShaiBarFatieHuatiAdapter(Context context, List<ShaiBarTopicItemBean> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public ShaiBarFatieHuatiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shaibar_fatie_huati_item, parent, false);
        return new ShaiBarFatieHuatiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShaiBarFatieHuatiViewHolder viewHolder, int position) {
        final ShaiBarTopicItemBean itemData = mList.get(position);
        // Set on every bind, so a recycled holder shows its tag whatever visibility the layout or
        // an earlier bind left it in.
        viewHolder.tv_tag.setVisibility(View.VISIBLE);
        viewHolder.tv_tag.setText(itemData.getTitle());
        // The listener captures the final itemData, so a click reports the item bound at that
        // moment; rebinding the holder replaces the listener.
        viewHolder.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A static call, so no activity instance is needed here to deliver the chosen
                // title and id.
                ShaiBarFaTieActivity.addTextContentAndId(itemData.getTitle(),itemData.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
