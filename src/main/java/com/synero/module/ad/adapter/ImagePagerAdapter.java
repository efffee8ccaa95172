/*
 * Supplies the pages of an ad image pager: each page shows the first image of an AdBean and an
 * optional title, and a tap logs click statistics and then dispatches the ad's target.
 * Constructors take either an AdCollection, which also supplies the request position, or a bare
 * list, plus optional interaction-stat labels. Native-stat ids are set afterwards through
 * setApp_idAndPos_id. When looping is on, the pager reports Integer.MAX_VALUE pages, and
 * getPosition maps each raw position back to a list index by modulo.
 */
package com.synero.module.ad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;

import java.net.URLEncoder;
import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<AdBean> imageIdList;
    /**
     * Captured once at construction and used only as the modulo divisor in getPosition, so looping
     * needs a non-empty list, since position % 0 throws ArithmeticException.
     */
    private int size;
    private boolean isInfiniteLoop;

    //交互统计使用
    private String category = "";
    private String module = "";
    /**
     * Defaults to "0" rather than empty; it is sent only when both category and module are
     * non-empty.
     */
    private String ID = "0";
    private String name = "";
    private String remark = "";


    //原生统计使用
    private String app_id = "";
    /**
     * The native event log is sent only when both app_id and pos_id are non-empty; both start
     * empty until setApp_idAndPos_id is called.
     */
    private String pos_id = "";

    //原生广告请求position
    public int adPos;

    /**
     * The collection's ads list must be non-null because its size is read here.
     */
    public ImagePagerAdapter(Context context, AdCollection bean) {
        this.adPos=bean.position;
        this.context = context;
        this.imageIdList = bean.ads;
        this.size = bean.ads.size();
        isInfiniteLoop = false;
    }

    public ImagePagerAdapter(Context context, AdCollection bean, String category, String module, String name) {
        this.adPos=bean.position;
        this.context = context;
        this.imageIdList = bean.ads;
        this.size = bean.ads.size();
        isInfiniteLoop = false;
        this.category = category;
        this.module = module;
        this.name = name;

    }

    public ImagePagerAdapter(Context context, AdCollection bean, String category, String module, String ID, String name, String remark) {
        this.adPos=bean.position;
        this.context = context;
        this.imageIdList = bean.ads;
        this.size = bean.ads.size();
        isInfiniteLoop = false;
        this.category = category;
        this.module = module;
        this.ID = ID;
        this.name = name;
        this.remark = remark;

    }

    /**
     * The list-only constructors other than the eight-argument one leave adPos at 0 and all stat
     * labels at their defaults.
     */
    public ImagePagerAdapter(Context context, List<AdBean> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    public ImagePagerAdapter(Context context, List<AdBean> imageIdList, int adPos, String category, String module, String ID, String name, String remark) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
        this.adPos=adPos;
        this.category = category;
        this.module = module;
        this.ID = ID;
        this.name = name;
        this.remark = remark;

    }

    public ImagePagerAdapter(Context context, List<AdBean> imageIdList, String category, String module, String name) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
        this.category = category;
        this.module = module;
        this.name = name;
    }

    /**
     * Uses the live list size rather than the cached size field when looping is off.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Example: with 3 ads and looping on, raw position 7 gives 7 % 3 = 1, the second ad.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_image_layout, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.vpg_image);
            holder.textView = (TextView) view.findViewById(R.id.title_text);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AdBean mainBean = imageIdList.get(getPosition(position));
        if (mainBean.images != null && mainBean.images.size() > 0) {
            // Only the first image of an ad is shown; with no images, a null URL is passed so the
            // default drawable is displayed.
            ImageUtil.getInstance().displayImage(container.getContext(), holder.imageView, mainBean.images.get(0).url, R.drawable.m_default_16b7);
        } else {
            ImageUtil.getInstance().displayImage(container.getContext(), holder.imageView, null, R.drawable.m_default_16b7);
        }
        // The listener is set again on every bind because a recycled view would otherwise keep the
        // previous ad's position and bean.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广告位交互统计
                if (!TextUtils.isEmpty(category) &&
                        !TextUtils.isEmpty(module)) {
                    // Reports the wrapped item index, not the raw pager position, so with looping on
                    // it stays within the list size.
                    StatisticsUtils.logClickEvent(category, module, ID, name, getPosition(position), remark);
                }
                //原生广告统计统计
                if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(pos_id)) {
                    // String concatenation turns a null title or dispatch into the text "null"
                    // rather than failing.
                    NativeStatEventLogBean eventLogBean = new NativeStatEventLogBean("" + app_id, "" + pos_id, "" + getPosition(position)
                            , "", "" + mainBean.title, "" + mainBean.dispatch);
                    String detailString = JSONUtils.toJson(eventLogBean);
                    // The JSON detail is URL-encoded so it survives as a single query parameter
                    // value.
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detailString));
                }

                // The ad target is dispatched after any statistics, whether or not either
                // statistics block ran.
                Dispatcher.dispatch(mainBean.dispatch, context);
            }
        });
        // A null show_title is treated as empty, so the title is hidden only when it is empty or
        // show_title is exactly "0".
        if (TextUtils.isEmpty(mainBean.title) || "0".equals(mainBean.show_title == null ? "" : mainBean.show_title)) {
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.textView.setText(mainBean.title);
            holder.textView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns the adapter for chaining; the value is read each time getCount and getPosition are
     * called.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on a data change instead of
        // reusing the current ones.
        return POSITION_NONE;
    }

    /**原生广告位信息**/
    public ImagePagerAdapter setApp_idAndPos_id(String app_id, String pos_id) {
        this.app_id = app_id;
        this.pos_id = pos_id;
        return this;
    }

    public class ViewHolder {
        ImageView imageView;
        TextView textView;

    }
}
