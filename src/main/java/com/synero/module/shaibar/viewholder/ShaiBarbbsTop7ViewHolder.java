/*
 * Binds the category row of the home list: an optional ad image on top and a horizontal strip of
 * circles below it. The ad shows the first image of the first ad and dispatches that ad's link
 * when tapped; with no ads it is hidden. The inner adapter inflates one item for each circle,
 * loads its icon with Fresco and, on a tap, logs a stat event and opens the category screen with
 * the circle bean. The holder keeps its adapter between binds, so the RecyclerView is set up only
 * on the first bind that has items.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarCategoryActivity;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

import java.net.URLEncoder;
import java.util.List;

public class ShaiBarbbsTop7ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    /**
     * Owned by this holder. It stays null until the first bind that has a category list.
     */
    private ShaiBarbbsTop7Adapter moduleAdapter;

    public ShaiBarbbsTop7ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarHomeTypeBean object) {
        final ShaiBarHomeTypeBean.CategorysBean itemBean = object.getCategorys();
        final ImageView iv_ad = (ImageView) findViewByIdEfficient(R.id.iv_ad);
        // The checks short-circuit left to right, so a null adsTopApp never reaches the ads field.
        if (null == object.adsTopApp || null == object.adsTopApp.ads || object.adsTopApp.ads.isEmpty()) {
            iv_ad.setVisibility(View.GONE);
        } else {
            iv_ad.setVisibility(View.VISIBLE);
            // Only the first image of the first ad is shown; any later ads or images are ignored.
            ImageUtil.getInstance().displayImage(getContext(), iv_ad, object.adsTopApp.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);

            iv_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read from the bound bean when the tap happens, not when the
                    // listener is set.
                    Dispatcher.dispatch(object.adsTopApp.ads.get(0).dispatch,getContext());
                }
            });
        }

        final RecyclerView reyview = (RecyclerView) findViewByIdEfficient(R.id.reyview);
        final LinearLayout ll_reyview = (LinearLayout) findViewByIdEfficient(R.id.ll_reyview);

        // An empty but non-null list still shows the row; the adapter then reports zero items.
        if (itemBean != null && itemBean.getItems() != null) {
            reyview.setVisibility(View.VISIBLE);
            ll_reyview.setVisibility(View.VISIBLE);
            // The layout manager and adapter are set up once per holder. Later binds hand the
            // existing adapter the new list and ask it to redraw.
            if (moduleAdapter == null) {
                moduleAdapter = new ShaiBarbbsTop7Adapter(context, itemBean.getItems());
                initData(context, reyview, moduleAdapter);
            } else {
                // mList is private, but the outer class can assign it because the adapter is its
                // inner class.
                moduleAdapter.mList = itemBean.getItems();
                moduleAdapter.notifyDataSetChanged();
            }
        } else {
            // Both views are hidden so the row leaves no blank space when there are no categories.
            ll_reyview.setVisibility(View.GONE);
            reyview.setVisibility(View.GONE);
        }
    }
    /**
     * Sets a horizontal LinearLayoutManager before attaching the adapter, so the items lay out in
     * one scrolling row.
     */
    public void initData(Context context, RecyclerView recy, RecyclerView.Adapter orAdapter) {
        LinearLayoutManager ms = new LinearLayoutManager(context);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(ms);
        recy.setAdapter(orAdapter);
        orAdapter.notifyDataSetChanged();
    }
    public class ShaiBarbbsTop7Adapter extends RecyclerView.Adapter<ShaiBarTopQuanziViewHolder> {

        private Context mContext;
        private List<ShaiBarCircleItemBean> mList;

        /**
         * Keeps the caller's list reference as given; the holder later swaps it by assigning
         * mList.
         */
        public ShaiBarbbsTop7Adapter(Context context, List<ShaiBarCircleItemBean> list) {
            super();
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public ShaiBarTopQuanziViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 为ViewHolder加载布局文件
            View view = LayoutInflater.from(mContext).inflate(R.layout.shaibar_bbs_top_7_category_item, parent, false);
            ShaiBarTopQuanziViewHolder holder = new ShaiBarTopQuanziViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(ShaiBarTopQuanziViewHolder viewHolder, final int position) {

            // Both the stat event and the opened screen use the bean at this bind position.
            final ShaiBarCircleItemBean itemData = mList.get(position);
            viewHolder.tv_quanzi.setText(itemData.getName());
            Uri uri = Uri.parse(itemData.getImage());
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(uri)
                    .build();
            viewHolder.iv_quanzi.setController(mDraweeController);

            viewHolder.iv_quanzi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is the index reported in the event,
                    // together with the circle's id and name.
                    NativeStatEventLogBean eventLogBean = new NativeStatEventLogBean("41300", "110", position + "", "" + itemData.getId(), "" + itemData.getName(), "");
                    String detailString = JSONUtils.toJson(eventLogBean);
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detailString));

                    Intent intent = new Intent(mContext, ShaiBarCategoryActivity.class);
                    // The whole circle bean goes in as an extra, so it must be Serializable or
                    // Parcelable for this putExtra to compile.
                    intent.putExtra("circle", itemData);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
    /**
     * Looks up both child views once per inflated item, so onBindViewHolder only sets their
     * content.
     */
    public class ShaiBarTopQuanziViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_quanzi;
        public TextView tv_quanzi;

        public ShaiBarTopQuanziViewHolder(View itemView) {
            super(itemView);
            // 得到控件
            iv_quanzi = (SimpleDraweeView) itemView.findViewById(R.id.iv_quanzi);
            tv_quanzi = (TextView) itemView.findViewById(R.id.tv_quanzi);
        }
    }
}
