/*
 * RecyclerView holder that looks up the tv_tag TextView once in its constructor and exposes it so
 * an adapter can fill it.
 */
package com.synero.module.shaibar.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.synero.module.shaibar.R;

public class ShaiBarFatieHuatiViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_tag;
    public ShaiBarFatieHuatiViewHolder(View itemView) {
        super(itemView);
        tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
    }

}
