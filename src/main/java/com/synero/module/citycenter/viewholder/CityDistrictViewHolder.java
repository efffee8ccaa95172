/*
 * Binds a CityItem's areasBean into a grid by giving it a new DistrictAdapter over the bean's
 * items on each bind.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.DistrictAdapter;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.library.widget.MyGridView;

public class CityDistrictViewHolder extends EfficientViewHolder<CityItem> {
    public CityDistrictViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem object) {
        MyGridView districtGridView = (MyGridView)findViewByIdEfficient(R.id.districtGridView);
        // With a null areasBean the grid is left untouched, so a recycled holder still shows the
        // previous row's adapter.
        if(object.areasBean != null) {
            DistrictAdapter hotAdapter = new DistrictAdapter(context, object.areasBean.getItems());
            districtGridView.setAdapter(hotAdapter);
        }
    }
}
