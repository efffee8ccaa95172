/*
 * Binds bill records to list rows and groups them by month with a header. Each row shows icon,
 * order title, time, day, amount and status. A row shows its headtitle header when it is the first
 * row or when its created_at month differs from the row above it. The static helpers format
 * epoch-second values as minute-level or month-level text.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MyBillBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyBillAdapter extends SuperAdapter<MyBillBean> {
    public MyBillAdapter(Context context, List<MyBillBean> data) {
        super(context, data, R.layout.personal_mybill_list_item);
    }

    @Override
    protected void setData(int position, View view, MyBillBean myBillBean) {

        TextView headtitle= getViewFromHolder(view, R.id.title);
        TextView mybilltitle= getViewFromHolder(view, R.id.mybill_subject_list_item_title);
        TextView mybillname= getViewFromHolder(view, R.id.mybill_subject_list_item_name);
        TextView mybilltime= getViewFromHolder(view, R.id.mybill_subject_list_item_time);
        TextView mybillday= getViewFromHolder(view, R.id.mybill_subject_list_item_day);
        TextView mybillsum= getViewFromHolder(view, R.id.mybill_money_sum);
        TextView mybilltxt= getViewFromHolder(view, R.id.mybill_status_txt);
        ImageView imageView = getViewFromHolder(view, R.id.mybill_subject_list_item_image);
        ImageUtil.getInstance().displayImage(getContext(), imageView, myBillBean.getCom_ico(), R.drawable.m_default_circle);
        String title = myBillBean.getOrder_title();
        // A null title is written as empty text so that a reused row does not show the previous
        // order's title.
        if (title!=null){
            mybilltitle.setText(title);
        }else{
            mybilltitle.setText("");
        }
        mybilltime.setText(myBillBean.time);
        mybillday.setText(myBillBean.day);
        mybillsum.setText(myBillBean.total_amount);
        mybilltxt.setText(myBillBean.getStatus_txt());


        // Each row's header visibility is set explicitly, so reused rows lose headers they no
        // longer need.
        if (needTitle(position)) {
            headtitle. setText(myBillBean.headtitle);
            headtitle.setVisibility(View.VISIBLE);
        } else {
            headtitle.setVisibility(View.GONE);
        }

    }
    /**
     * Parses a seconds string and scales it by 1000 into milliseconds before formatting to the
     * minute.
     */
    public static String getStrTime2(String cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        String re_StrTime = sdf.format(new Date(lcc_time * 1000));
        return re_StrTime;
    }
    /**
     * Produces the "yyyy-MM" key used for month grouping, so two timestamps in the same calendar
     * month give equal strings.
     */
    public static String getStrTime(long cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String re_StrTime = sdf.format(new Date(cc_time * 1000));
        return re_StrTime;
    }
    /**
     * Position 0 returns before any lookup of position - 1. For later rows, created_at is compared
     * with the row above at month level. For example, rows created in the same month share a key,
     * so no header is shown.
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return true;
        }
        if (position >= 0) {
            String currentEntity = getStrTime(Long.parseLong(getData().get(position).getCreated_at()));
            String previousEntity = getStrTime(Long.parseLong(getData().get(position - 1).getCreated_at()));
            if (null != currentEntity && null != previousEntity) {
                return !(currentEntity.equals(previousEntity));
            } else {
                return false;
            }
        }
        return false;
    }
}
