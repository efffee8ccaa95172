/*
 * Caches the name text, delete icon and new-item marker views of one channel grid cell, so an
 * adapter can bind them without repeated lookups. The lookups happen once, in the constructor.
 */
package com.synero.module.news.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.library.widget.AutofitTextView;
import com.synero.module.news.R;

public class CloumViewHolder extends RecyclerView.ViewHolder {
    public AutofitTextView mTextView;
    public ImageView mImageView;
    public ImageView mNewAddPoint;

    public CloumViewHolder(View itemView) {
        super(itemView);
        mTextView = (AutofitTextView) itemView.findViewById(R.id.itemDemo_tv_name);
        mImageView = (ImageView) itemView.findViewById(R.id.itemDemo_im_del);
        mNewAddPoint = (ImageView) itemView.findViewById(R.id.itemDemo_im_newadd);
    }

}
