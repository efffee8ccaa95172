/*
 * Binds each ModuleBean to the shared main_module_item layout as an icon with a title, an optional
 * corner label and an optional red dot. Tapping the icon logs a click event with the item's id,
 * title and list position, then passes the item's dispatch string to the Dispatcher.
 */
package com.synero.module.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.homepage.R;
import com.synero.module.homepage.model.ModuleBean;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

public class ModuleAdapter extends SuperAdapter<ModuleBean> {

    public ModuleAdapter(Context context, List<ModuleBean> list) {
        super(context, list, R.layout.main_module_item);
    }

    @Override
    protected void setData(final int pos, View convertView, final ModuleBean itemData) {

        ImageView image = (ImageView) getViewFromHolder(convertView, R.id.image);
        TextView name = (TextView) getViewFromHolder(convertView, R.id.title_text);
        TextView noticeTv = (TextView) getViewFromHolder(convertView, R.id.noticeTv);
        ImageView redIv = (ImageView) getViewFromHolder(convertView, R.id.redIv);

        // Both badges are hidden first because a converted view can still show the badge from its
        // previous item; they are then shown only if this item asks for them.
        redIv.setVisibility(View.GONE);
        noticeTv.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(itemData.text_corner)) {
            noticeTv.setVisibility(View.VISIBLE);
            setText(noticeTv, itemData.text_corner);
        }
        // Only the exact value 1 shows the red dot; 0 or any other number leaves it hidden.
        if (itemData.red_point == 1) {
            redIv.setVisibility(View.VISIBLE);
        }

        setText(name, itemData.title);
        ImageUtil.getInstance().displayImage(getContext(), image, itemData.image_url, R.drawable.m_default_circle);
        // A new listener is set on every bind and replaces the old one, so pos and itemData refer
        // to the item now shown.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.logClickEvent("homepage", "1", itemData.id, itemData.title, pos, "");
                Dispatcher.dispatch(itemData.dispatch, getContext());
            }
        });
    }

}
