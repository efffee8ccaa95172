/*
 * Binds each AreaBean to a row with a circular icon and its name; tapping anywhere on the row
 * dispatches the item's url.
 */
package com.synero.module.citycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.AreaBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;

import java.util.List;

/*
 * 行政区adapter
 *
 */
public class DistrictAdapter extends SuperAdapter<AreaBean> {
    /**
     * Used only for image loading; the click handler uses the base adapter's getContext() instead.
     */
    private Context context;

    public DistrictAdapter(Context context, List<AreaBean> data) {
        super(context, data, R.layout.citycenter_district_textview);
        this.context = context;
    }

    @Override
    protected void setData(int pos, View convertView, final AreaBean itemData) {
        TextView tvPartName = (TextView) getViewFromHolder(convertView, R.id.tvDistrictName);
        ImageView ivDistrict = (ImageView) getViewFromHolder(convertView, R.id.ivDistrict);
        LinearLayout llMain = (LinearLayout) getViewFromHolder(convertView, R.id.llMain);
        // Loads app_icon cropped to a circle, passing m_default_4b3 as the default drawable.
        ImageUtil.getInstance().displayImageCircle(context, ivDistrict, itemData.getApp_icon(), R.drawable.m_default_4b3);
        tvPartName.setText(itemData.getName());
        // The listener is set on the whole llMain row, not only the text. It is replaced on every
        // bind, so a recycled row opens the url of the item it now shows.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(itemData.getUrl(), getContext());
            }
        });
    }
}
