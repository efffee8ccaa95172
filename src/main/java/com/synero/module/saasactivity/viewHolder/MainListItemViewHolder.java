/*
 * Renders a two-column row. Each side shows one ActivityItemEntity's title, image, start time,
 * area, a coloured state label and up to three tags, and opens that item's URL when tapped. Both
 * columns share one click listener, which reads the URL each column stores as its view tag during
 * binding. Clicks therefore follow whichever entity was bound last. Label colours come from an
 * optional "#RRGGBB" string, with a translucent background derived from the same colour.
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

public class MainListItemViewHolder extends EfficientViewHolder<ActivityEntity> {
        /**
         * Column views are looked up once in the constructor and reused across binds.
         */
        public LinearLayout leftItem;
        public LinearLayout rightItem;

        public MainListItemViewHolder(View itemView) {
            super(itemView);
            leftItem = (LinearLayout) itemView.findViewById(R.id.leftItem);
            rightItem =  (LinearLayout) itemView.findViewById(R.id.rightItem);
            // mClickListener is a field initializer, which Java runs after super() and before this
            // constructor body, so the listener is already non-null here.
            leftItem.setOnClickListener(mClickListener);
            rightItem.setOnClickListener(mClickListener);
        }

        @Override
        protected void updateView(Context context, ActivityEntity object) {
            updateSubItem(context, leftItem, object.leftItemEntity);
            updateSubItem(context, rightItem, object.rightItemEntity);
        }

        private void updateSubItem(Context context, LinearLayout viewHolder, ActivityItemEntity itemEntity) {
            // INVISIBLE rather than GONE keeps the empty column's space, so a lone left item still
            // takes only its half of the row.
            if (itemEntity == null) {
                viewHolder.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.setVisibility(View.VISIBLE);
                // The URL stored here is read back by mClickListener when the column is tapped.
                viewHolder.setTag(itemEntity.getUrl());

                TextView titleTextView = (TextView) viewHolder.findViewById(R.id.titleTextView);
                ImageView imgView = (ImageView) viewHolder.findViewById(R.id.imgView);
                ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                // Image height is (width minus 36) halved, then scaled by 9/16: for 1080,
                // (1080-36)/2 = 522, and 522*9/16 = 293 with integer division.
                layoutParams.height = (DensityUtil.getWidth(context) - (12 * 3)) / 2 * 9 / 16;
                imgView.setLayoutParams(layoutParams);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                TextView timeTextView = (TextView) viewHolder.findViewById(R.id.timeTextView);
                TextView areaTextView = (TextView) viewHolder.findViewById(R.id.areaTextView);
                TextView tag1TextView = (TextView) viewHolder.findViewById(R.id.tag1TextView);
                TextView tag2TextView = (TextView) viewHolder.findViewById(R.id.tag2TextView);
                TextView tag3TextView = (TextView) viewHolder.findViewById(R.id.tag3TextView);
                TextView tagBorderTextView = (TextView) viewHolder.findViewById(R.id.tagBorderTextView);

                titleTextView.setText(itemEntity.getName());
                ImageUtil.getInstance().displayImage(context, imgView, itemEntity.getImage_url(), R.drawable.m_default_4b3);
                timeTextView.setText(itemEntity.getStarted_at());
                areaTextView.setText(itemEntity.getArea_txt());
                setTagLocation(itemEntity.getState_txt(), itemEntity.getState_color(), tagBorderTextView);
                // All three tag views are hidden first because the holder is recycled; only tags
                // present in this entity are shown again below, and any tags beyond the third are
                // ignored.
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
        }

        /**
         * Shared by both columns; the clicked view's tag holds the URL set in updateSubItem.
         */
        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(v.getTag().toString());
            }
        };


        /**
         * Shows tagText in showView, or hides the view when tagText is empty. A 7-character colour
         * starting with '#' colours the text. Inserting "33" after the '#' turns it into an
         * #AARRGGBB background with alpha 0x33 (51 of 255): "#FF0000" becomes "#33FF0000". Any
         * other colour, including the "" passed for plain tags, falls back to the StandardBlue
         * resources.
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
