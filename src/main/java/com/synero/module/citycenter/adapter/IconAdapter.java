package com.synero.module.citycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityModuleBean;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;

import java.net.URLEncoder;
import java.util.List;

/**
 * 便民服务图标适配器
 */
public class IconAdapter extends SuperAdapter<CityModuleBean> {

    public IconAdapter(Context context, List<CityModuleBean> data) {
        super(context, data, R.layout.citycenter_module_item);
    }

    @Override
    protected void setData(final int pos, View convertView, final CityModuleBean itemData) {
        ImageView image = (ImageView) getViewFromHolder(convertView, R.id.image);
        TextView name = (TextView) getViewFromHolder(convertView, R.id.title_text);
        setText(name, itemData.name);
        ImageUtil.getInstance().displayImage(getContext(), image, itemData.icon_url, R.drawable.m_default_circle);
        // Only the image takes clicks; the title text has no listener.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are joined with "" so a null id, name or url becomes the text "null"
                // instead of throwing.
                NativeStatEventLogBean eventLogBean = new NativeStatEventLogBean("21100", "110", pos + "", itemData.id + "", itemData.name + "", itemData.url + "");
                String detailString = JSONUtils.toJson(eventLogBean);
                // URL-encoding keeps the JSON intact as the single detail query parameter.
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detailString));

                // The position is logged as the adapter position pos, the same value placed in the
                // stat event above.
                StatisticsUtils.logClickEvent("cityservice", "1", itemData.id, itemData.name, pos, "");
                Dispatcher.dispatch(itemData.url, getContext());
            }
        });

    }

}
