/*
 * Binds a custom service group: its title, with an empty or null title shown as a single space,
 * and a grid backed by a new IconAdapter over the group's items. A null custom leaves both views
 * as the previous bind left them.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.IconAdapter;
import com.synero.module.citycenter.bean.CityItem;

public class CityServiceCustomIconViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceCustomIconViewHolder(View itemView) {
        super(itemView);
    }



    @Override
    protected void updateView(Context context, CityItem cityItem) {
        GridView customIcon = (GridView) findViewByIdEfficient(R.id.customGridView);
        TextView title_text = findViewByIdEfficient(R.id.customTitle_text);

        if(cityItem.custom != null) {
            // TextUtils.isEmpty covers both null and "", so either becomes " ".
            title_text.setText(TextUtils.isEmpty(cityItem.custom.getTitle())?" ":cityItem.custom.getTitle());
            IconAdapter hotAdapter = new IconAdapter(context, cityItem.custom.getItems());
            customIcon.setAdapter(hotAdapter);
        }
    }


}
