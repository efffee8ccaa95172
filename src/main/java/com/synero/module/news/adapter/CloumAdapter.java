/*
 * Adapts a list of Channel items to a RecyclerView, one text label per row, and exposes the same
 * list to drag handling through DragItemData.getDatas. setData must supply the list before the
 * view asks for a count or binds a row. The edit flag and the selected position are plain fields
 * read at bind time, so a change shows only on rows bound afterwards. The text color and
 * background of the first inflated row are kept so that rows restyled for tj "1" can be put back
 * when a holder is reused.
 */
package com.synero.module.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synero.module.library.widget.DragItemData;
import com.synero.module.news.R;
import com.synero.module.news.model.Channel;
import com.synero.module.news.viewholder.CloumViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CloumAdapter extends RecyclerView.Adapter<CloumViewHolder> implements DragItemData {
    /**
     * -1 matches no adapter position, so no row counts as selected until setCurrSelectPos is
     * called.
     */
    private int currSelectPos = -1;
    private ArrayList<Channel> channelList;
    private Context context;
    private boolean isEdit;
    private String TAG;
    private ColorStateList defaultTextColors;
    /**
     * Kept as a ConstantState so each bind gets its own Drawable from newDrawable rather than one
     * instance shared by several views.
     */
    private Drawable.ConstantState defaultBackground;

    public int getCurrSelectPos() {
        return currSelectPos;
    }

    public void setCurrSelectPos(int currSelectPos) {
        this.currSelectPos = currSelectPos;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public ArrayList<Channel> getData() {
        return channelList;
    }

    public void setData(ArrayList<Channel> data) {
        channelList = data;
    }

    public CloumAdapter(Context context, String TAG) {
        this.context = context;
        this.TAG = TAG;
    }

    @Override
    public CloumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.reading_cloum_item, null);
        CloumViewHolder myViewHolder = new CloumViewHolder(mView);
        // Captured once, from the first holder and before any bind has restyled it; every holder
        // inflates the same layout.
        if (defaultTextColors == null) {
            defaultTextColors = myViewHolder.mTextView.getTextColors();
            Drawable bg = myViewHolder.mTextView.getBackground();
            defaultBackground = bg == null ? null : bg.getConstantState();
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(CloumViewHolder holder, int position) {
        if (TAG.equals("System")) {
            holder.mTextView.setText("+  " + channelList.get(position).title);
        } else {
            holder.mTextView.setText(channelList.get(position).title);
        }
        // Both branches set the background and the text color because a reused holder may still
        // carry the other branch's styling.
        if (channelList.get(position).tj.equals("1")) {
            holder.mTextView.setBackground(null);
            holder.mTextView.setTextColor(context.getResources().getColor(R.color.SpecialBlue));
        } else {
            holder.mTextView.setBackground(defaultBackground == null ? null : defaultBackground.newDrawable(context.getResources()));
            holder.mTextView.setTextColor(defaultTextColors);
        }
        // Example: with edit on, a tj "0" row shows the image and a tj "1" row hides it; with edit
        // off, every row hides it.
        if (isEdit && !channelList.get(position).tj.equals("1")) {
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setVisibility(View.GONE);
        }
        // The new-add marker appears only outside edit mode, so it and the edit image are never
        // shown on the same row.
        if (!isEdit && !channelList.get(position).tj.equals("1") && channelList.get(position).isnewadd) {
            holder.mNewAddPoint.setVisibility(View.VISIBLE);
        } else {
            holder.mNewAddPoint.setVisibility(View.GONE);
        }
        if (currSelectPos == position) {
            Log.e("DEMO", "当前点击的是 == " + getData().get(position));
        }
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    @Override
    public List getDatas() {
        return channelList;
    }
}
