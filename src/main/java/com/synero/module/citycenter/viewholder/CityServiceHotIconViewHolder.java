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

/**
 * Binds the hot-services group the same way as the custom group: title text, with an empty or null
 * title shown as a single space, and a grid backed by a new IconAdapter over its items.
 */
public class CityServiceHotIconViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceHotIconViewHolder(View itemView) {
        super(itemView);
    }



    @Override
    protected void updateView(Context context, CityItem cityItem) {
        GridView customIcon = (GridView) findViewByIdEfficient(R.id.gridView);
        TextView title_text = findViewByIdEfficient(R.id.hotTitle_text);

        // With a null hot value nothing is set, so a recycled holder keeps the earlier title and
        // grid.
        if (cityItem.hot != null) {
            title_text.setText(TextUtils.isEmpty(cityItem.hot.getTitle())?" ":cityItem.hot.getTitle());
            IconAdapter hotAdapter = new IconAdapter(context, cityItem.hot.getItems());
            customIcon.setAdapter(hotAdapter);
        }

    }

}
