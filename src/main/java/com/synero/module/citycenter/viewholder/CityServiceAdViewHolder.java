/*
 * Shows the ad row as an auto-scrolling pager with a dot indicator, and hides both when the item
 * has no ads. The pager height follows the ad's aspect ratio. The adapter, dots and page listener
 * are rebuilt only on the first bind or when adViewPageRefresh is set; later binds only notify the
 * existing adapter.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

public class CityServiceAdViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceAdViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Kept across binds of this holder; null means the pager has never been built.
     */
    private ImagePagerAdapter imagePagerAdapter;

    /**
     * Kept so the old listener can be removed before a new one is added; otherwise each rebuild
     * would leave one more listener firing with an old item.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void updateView(Context context, final CityItem itemData) {
        final AutoScrollViewPager atoVpg = findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation location = findViewByIdEfficient(R.id.grouplocation);
        if (itemData.ads == null || itemData.ads.ads == null || itemData.ads.ads.isEmpty()) {
            atoVpg.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
            return;
        }
        if (itemData.ads.width != 0 && itemData.ads.height != 0) {
            // Height is width times height over width, in integer math, e.g. width 1080 and a
            // 750x300 ad give 1080*300/750 = 432.
            atoVpg.getLayoutParams().height = DensityUtil.getWidth(getContext()) * itemData.ads.height / itemData.ads.width;
        } else {
            // Without ad dimensions a 750:422 ratio is used, e.g. 1080*422/750 = 607.
            atoVpg.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
        }
        if (imagePagerAdapter == null || itemData.adViewPageRefresh) {
            location.removeAllViews();
            // Creates one dot per ad and marks the first, matching the pager's start.
            location.init(itemData.ads.ads.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
            location.showIndex(0);

            imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.ads.ads);
            // A single ad does not loop; two or more loop.
            if (itemData.ads.ads.size() == 1) {
                imagePagerAdapter.setInfiniteLoop(false);
            } else {
                imagePagerAdapter.setInfiniteLoop(true);
            }
            imagePagerAdapter.setApp_idAndPos_id("21100", "100");
            atoVpg.setAdapter(imagePagerAdapter);
            if (pageChangeListener != null) {
                atoVpg.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The modulo maps pager positions, which can run past the ad count when
                    // looping, back to a dot, e.g. 3 ads and position 7 give dot 1.
                    location.showIndex(position % itemData.ads.ads.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            atoVpg.addOnPageChangeListener(pageChangeListener);

            // duration is in seconds, so the clamped minimum of 3 gives 3000 ms.
            atoVpg.setInterval(itemData.duration * 1000);
            atoVpg.setBorderAnimation(false);
            // Cleared so later binds take the cheaper notify path until the fragment sets it
            // again.
            itemData.adViewPageRefresh = false;
            // Auto-scroll starts only when there is more than one ad to move between.
            if (itemData.ads.ads.size() > 1) {
                atoVpg.startAutoScroll();
            }
        }else {
            imagePagerAdapter.notifyDataSetChanged();
        }
        // A single ad needs no indicator, so the dots are hidden.
        if(itemData.ads.ads.size() ==1) {
            location.setVisibility(View.GONE);
        }else {
            location.setVisibility(View.VISIBLE);
        }
        // Made visible again because an earlier bind with no ads may have hidden it.
        atoVpg.setVisibility(View.VISIBLE);
    }
}
