/*
 * Binds the asking section of a home-list row, which is a clickable title over an auto-scrolling
 * pager of items with a dot indicator. Without asking data the whole section is hidden, and with a
 * null or empty item list only the pager and dots are hidden. The adapter and the bound list's
 * identity are kept in fields, so a rebind with the same list only refreshes, while a new list
 * rebuilds the dots, the adapter and the looping setup.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsAskingPagerAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.bbsAskingBean;

import java.util.List;

/**
 * 问吧
 */

public class ShaiBarbbsTop1ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    public ShaiBarbbsTop1ViewHolder(View view) {
        super(view);
    }

    /**
     * Built on the first bind that has items and rebuilt when the item list changes; otherwise
     * later binds only call notifyDataSetChanged.
     */
    private ShaiBarbbsAskingPagerAdapter imagePagerAdapter;

    /**
     * The list reference the current adapter was built from. updateView compares it by identity,
     * and the page listener reads it to size the dot index.
     */
    private List<?> boundItems;

    @Override
    protected void updateView(final Context context, ShaiBarHomeTypeBean object) {
        final bbsAskingBean askingBean = object.getWenba();

        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        RelativeLayout bbs_asking_viewpager = findViewByIdEfficient(R.id.bbs_asking_viewpager);

        if (askingBean == null) {
            tv_title.setVisibility(View.GONE);
            bbs_asking_viewpager.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            bbs_asking_viewpager.setVisibility(View.VISIBLE);
            tv_title.setText(askingBean.getTitle());
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dispatcher.dispatch(askingBean.getUrl(), context);
                }
            });

            final AutoScrollViewPager atoVpg = findViewByIdEfficient(R.id.ato_vpg);
            final GroupLocation location = findViewByIdEfficient(R.id.grouplocation);
            // With no items the title still shows; only the pager and its dots are hidden.
            if (askingBean.getItems() == null || askingBean.getItems().isEmpty()) {
                atoVpg.setVisibility(View.GONE);
                location.setVisibility(View.GONE);
            } else {
                boolean firstBind = imagePagerAdapter == null;
                // This uses != rather than equals, so an equal but newly created list still
                // triggers a full rebuild.
                if (firstBind || boundItems != askingBean.getItems()) {
                    boundItems = askingBean.getItems();
                    // Clears dots left from the previous list before init is called with the new
                    // count.
                    location.removeAllViews();
                    location.init(askingBean.getItems().size(), R.drawable.ad_point_pressed,
                            R.drawable.ad_point_normal);
                    location.showIndex(0);

                    imagePagerAdapter = new ShaiBarbbsAskingPagerAdapter(getContext(), askingBean.getItems());
                    if (askingBean.getItems().size() == 1)
                        imagePagerAdapter.setInfiniteLoop(false);
                    else
                        imagePagerAdapter.setInfiniteLoop(true);
                    atoVpg.setAdapter(imagePagerAdapter);

                    //监听页面改变，切换引导点
                    if (firstBind)
                    atoVpg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Wraps the page position onto the dot range: with 3 items, position 7
                            // selects dot 7 % 3 = 1.
                            location.showIndex(position % boundItems.size());
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    atoVpg.setInterval(5000);
                    atoVpg.setBorderAnimation(false);
                    // A single item never auto-scrolls, but the interval and border settings are
                    // still applied.
                    if (askingBean.getItems().size() > 1) {
                        atoVpg.startAutoScroll();
                    }
                } else {
                    // With the same list instance, the adapter and pager state are kept and the
                    // pages are just refreshed.
                    imagePagerAdapter.notifyDataSetChanged();
                }

                // The dot row is shown only when there is more than one page to indicate.
                if (askingBean.getItems().size() == 1) {
                    location.setVisibility(View.GONE);
                } else {
                    location.setVisibility(View.VISIBLE);
                }

                atoVpg.setVisibility(View.VISIBLE);
            }
        }
    }

}
