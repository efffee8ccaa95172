/*
 * Binds a CityItem's areasBean into a title and a grid whose adapter is rebuilt from the bean's
 * items on every bind.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.AreasAdapter;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.library.widget.MyGridView;

public class CityAreasViewHolder extends EfficientViewHolder<CityItem> {
    public CityAreasViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem object) {
        TextView tvTitleName = findViewByIdEfficient(R.id.tvTitleName);
        // When areasBean is null nothing is set, so a recycled holder keeps the title and grid
        // from its previous row.
        if(object.areasBean != null) {
            tvTitleName.setText(object.areasBean.getTitle());
        }

        MyGridView areaGridView = (MyGridView)findViewByIdEfficient(R.id.areaGridView);
        if(object.areasBean != null) {
            // A fresh AreasAdapter is made on each bind rather than updating the old one.
            AreasAdapter hotAdapter = new AreasAdapter(context, object.areasBean.getItems());
            areaGridView.setAdapter(hotAdapter);
        }

    }
}
