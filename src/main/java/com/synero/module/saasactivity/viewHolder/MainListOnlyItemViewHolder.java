/*
 * Renders a single full-width activity card from the entity's leftItemEntity: title, large image,
 * start time, a coloured state label and up to three tags. Tapping the card opens the item's URL.
 * Unlike the two-column row, it looks its views up with findViewByIdEfficient on every bind. It
 * also creates a new click listener on each bind.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.ActivityItemEntity;

public class MainListOnlyItemViewHolder extends EfficientViewHolder<ActivityEntity> {
    public MainListOnlyItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, ActivityEntity object) {
        // Only the left item is read; rightItemEntity plays no part in this layout.
        final ActivityItemEntity itemEntity = object.leftItemEntity;
        TextView titleTextView = (TextView) findViewByIdEfficient(R.id.titleTextView);
        ImageView imgView = (ImageView) findViewByIdEfficient(R.id.imgView);
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        // Height keeps a 280:702 ratio of the width minus 24: for 1080, (1080-24)*280/702 =
        // 295680/702 = 421 after integer division.
        layoutParams.height = (DensityUtil.getWidth(context) - (12 * 2)) * 280 / 702;
        imgView.setLayoutParams(layoutParams);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView timeTextView = (TextView) findViewByIdEfficient(R.id.timeTextView);
        TextView tag1TextView = (TextView) findViewByIdEfficient(R.id.tag1TextView);
        TextView tag2TextView = (TextView) findViewByIdEfficient(R.id.tag2TextView);
        TextView tag3TextView = (TextView) findViewByIdEfficient(R.id.tag3TextView);
        TextView tagBorderTextView = (TextView) findViewByIdEfficient(R.id.tagBorderTextView);
        LinearLayout perll_only = (LinearLayout) findViewByIdEfficient(R.id.perll_only);
        // A new listener per bind captures the current itemEntity and context, so a recycled card
        // opens the URL of the entity bound last.
        perll_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Dispatcher.dispatch(itemEntity.getUrl() ,context);
            }
        });
        titleTextView.setText(itemEntity.getName());
        // An empty or null big-image URL shows only the placeholder drawable instead of loading
        // anything.
        if(!TextUtils.isEmpty(itemEntity.getList_big_image())) {
            ImageUtil.getInstance().displayImage(context, imgView, itemEntity.getList_big_image(), R.drawable.m_default_16b7);
        }else{
            ImageUtil.getInstance().displayImage(context, imgView,R.drawable.m_default_16b7);
        }
        timeTextView.setText(itemEntity.getStarted_at());
        setTagLocation(itemEntity.getState_txt(), itemEntity.getState_color(), tagBorderTextView);
        // Reset before showing tags since the views are recycled; tags after the third are never
        // shown.
        tag1TextView.setVisibility(View.GONE);
        tag2TextView.setVisibility(View.GONE);
        tag3TextView.setVisibility(View.GONE);
        if (itemEntity.getTags().getTxt().size() >= 1)
            setTagLocation(itemEntity.getTags().getTxt().get(0), "", tag1TextView);
        if (itemEntity.getTags().getTxt().size() >= 2)
            setTagLocation(itemEntity.getTags().getTxt().get(1), "", tag2TextView);
        if (itemEntity.getTags().getTxt().size() >= 3)
            setTagLocation(itemEntity.getTags().getTxt().get(2), "", tag3TextView);
    }

    /**
     * Same label logic as the two-column row. An empty tagText hides the view. Otherwise a
     * "#RRGGBB" colour sets the text, and inserting "33" after '#' gives a translucent background:
     * "#00AA00" becomes "#3300AA00", alpha 51 of 255. Empty or other-length colours fall back to
     * the StandardBlue resources.
     */
    private void setTagLocation(String tagText, String tagColor, TextView showView) {
        if (!TextUtils.isEmpty(tagText)) {
            showView.setText(tagText);
            showView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(tagColor) == false && tagColor.startsWith("#") && tagColor.length() == 7) {
                StringBuilder sb = new StringBuilder(tagColor);
                sb.insert(1, "33");
                String str = sb.toString();
                showView.setTextColor(Color.parseColor(tagColor));
                showView.setBackgroundColor(Color.parseColor(str));
            } else {
                showView.setTextColor(getContext().getResources().getColor(R.color.StandardBlue));
                showView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardBluePressed));
            }
        } else {
            showView.setVisibility(View.GONE);
        }
    }
}
