/*
 * Binds the ActivityItemEntity wrapped in a MyActivityEntity to a row showing title, image, start
 * time, area, a coloured state label and up to three tags. All views are resolved once in the
 * constructor and kept in fields, so updateView only writes data into them. No click handling is
 * set up in this holder.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.MyActivityEntity;

public class MyListItemViewHolder extends EfficientViewHolder<MyActivityEntity> {
    TextView titleTextView;
    ImageView imgView;
    TextView timeTextView;
    TextView areaTextView;
    TextView tag1TextView;
    TextView tag2TextView;
    TextView tag3TextView;
    TextView tagBorderTextView;

    public MyListItemViewHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        imgView = (ImageView) itemView.findViewById(R.id.imgView);
        // The scale type is set once here because it does not change between binds.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
        areaTextView = (TextView) itemView.findViewById(R.id.areaTextView);
        tag1TextView = (TextView) itemView.findViewById(R.id.tag1TextView);
        tag2TextView = (TextView) itemView.findViewById(R.id.tag2TextView);
        tag3TextView = (TextView) itemView.findViewById(R.id.tag3TextView);
        tagBorderTextView = (TextView) itemView.findViewById(R.id.tagBorderTextView);
    }

    @Override
    protected void updateView(Context context, MyActivityEntity activityEntity) {
        // itemEntity must be present; every line below reads from it without a null check.
        ActivityItemEntity itemEntity = activityEntity.itemEntity;

        titleTextView.setText(itemEntity.getName());
        // The image is loaded without a placeholder drawable, unlike the main-list holders.
        ImageUtil.getInstance().displayImage(context,imgView, itemEntity.getImage_url());
        timeTextView.setText(itemEntity.getStarted_at());
        areaTextView.setText(itemEntity.getArea_txt());
        setTagLocation(itemEntity.getState_txt(), itemEntity.getState_color(), tagBorderTextView);
        // All three tags are hidden on each bind so a recycled row shows only this item's tags; at
        // most three are displayed.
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
     * An empty tagText hides the view. Otherwise a "#RRGGBB" state colour sets the text and, with
     * "33" inserted after '#', a translucent #AARRGGBB background: "#0000FF" becomes "#330000FF".
     * Tags pass "" as their colour and so always use the StandardBlue resources.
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
