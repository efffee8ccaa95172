/*
 * Binds each AreaBean to a text cell one third of a fixed width wide. A tap logs a stat event
 * through the dispatcher, opens the area's url, and one second later sends the RETURNTOFIRST
 * broadcast through the constructor's context.
 */
package com.synero.module.citycenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.AreaBean;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;

import java.net.URLEncoder;
import java.util.List;

/*
 * 行政区adapter
 *
 */
public class AreasAdapter extends SuperAdapter<AreaBean> {
    /**
     * Action string of the delayed broadcast; receivers must register for this same value to see
     * it.
     */
    public static String RETURNTOFIRST = "com.synero.citycenter.return";
    private Context mContext;
    /**
     * Computed once per adapter from the width DensityUtil reports, minus 66 and 84. For example,
     * a width of 1080 gives 930, and setData then sets each cell to 310.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - 66 - 84;

    public AreasAdapter(Context context, List<AreaBean> data) {
        super(context, data, R.layout.citycenter_areas_textview);
        mContext = context;
    }

    @Override
    protected void setData(final int pos, View convertView, final AreaBean itemData) {
        TextView tvPartName = (TextView) getViewFromHolder(convertView, R.id.tvPartName);
        tvPartName.setText(itemData.getName());
        int w = imgWidth / 3;
        tvPartName.getLayoutParams().width = w;
        tvPartName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //行政区统计
                NativeStatEventLogBean eventLogBean = new NativeStatEventLogBean("330109001", "110", pos + "", itemData.getId() + "", itemData.getName() + "", itemData.getUrl() + "");
                String detailString = JSONUtils.toJson(eventLogBean);
                // The event is serialized to JSON and URL-encoded so it travels as the single
                // detail query parameter; it is dispatched before the navigation below.
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detailString));
                Dispatcher.dispatch(itemData.getUrl(), getContext());
                // The Handler is created on the thread running onClick, so the broadcast is posted
                // there one second after the item's url is dispatched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(RETURNTOFIRST);
                        mContext.sendBroadcast(intent);
                    }
                }, 1000);
            }
        });
    }
}
