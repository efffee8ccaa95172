/*
 * Binds an ActivityEntity's ad list to an auto-scrolling image pager with a dot indicator, or
 * hides both views when there are no ads. The pager adapter and page listener live in fields. They
 * are rebuilt only on this holder's first bind or when the entity's adViewPageRefresh flag is set.
 * The flag is then cleared, so later binds of the same entity only ask the existing adapter to
 * redraw.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;

public class MainListAdViewHolder extends EfficientViewHolder<ActivityEntity> {
    /**
     * Created on the first bind and reused by later binds of this holder until an entity sets
     * adViewPageRefresh.
     */
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Kept so the previous listener can be removed before a new one is added; otherwise several
     * listeners, each tied to an older entity, would drive the same indicator.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    public MainListAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final ActivityEntity activityEntity) {
        final AutoScrollViewPager atoVpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation location = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);

        if (activityEntity.ads != null && activityEntity.ads.ads != null && !activityEntity.ads.ads.isEmpty()) {

            if (activityEntity.ads.width != 0 && activityEntity.ads.height != 0) {
                // Height follows the ad's own aspect ratio, multiplying before dividing to keep
                // integer precision: a getWidth of 1080 with a 750x300 ad gives 1080*300/750 =
                // 432.
                atoVpg.getLayoutParams().height = DensityUtil.getWidth(getContext()) * activityEntity.ads.height / activityEntity.ads.width;
            } else {
                // Without a usable ad size a fixed 422:750 ratio is used, e.g. 1080*422/750 = 607
                // after integer division.
                atoVpg.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
            }

            if (imagePagerAdapter == null || activityEntity.adViewPageRefresh) {
                location.removeAllViews();
                // One dot per ad, with the first dot selected to match the pager's starting page.
                location.init(activityEntity.ads.ads.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
                location.showIndex(0);
                imagePagerAdapter = new ImagePagerAdapter(getContext(), activityEntity.ads.ads);
                if(activityEntity.ads.ads.size()==1){
                    imagePagerAdapter.setInfiniteLoop(false);
                }else{
                    imagePagerAdapter.setInfiniteLoop(true);
                }
                atoVpg.setAdapter(imagePagerAdapter);
                if (pageChangeListener != null) {
                    atoVpg.removeOnPageChangeListener(pageChangeListener);
                }
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int pos) {
                        // The modulo folds any page position onto a dot index, so positions past
                        // the list size never overrun the indicator: with 3 ads, page 7 selects
                        // dot 1.
                        location.showIndex(pos % activityEntity.ads.ads.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                atoVpg.addOnPageChangeListener(pageChangeListener);
                // duration is scaled by 1000 before being handed to the pager, so a duration of 5
                // passes 5000.
                atoVpg.setInterval(activityEntity.duration * 1000);
                atoVpg.setBorderAnimation(false);
                activityEntity.adViewPageRefresh = false;
                // Auto-scroll starts only with two or more ads, matching the looping choice above;
                // a single ad stays put.
                if (activityEntity.ads.ads.size() > 1)
                    atoVpg.startAutoScroll();
            } else {
                imagePagerAdapter.notifyDataSetChanged();
            }

            // The dot row is hidden for a single ad, since there is nothing to page between.
            if(activityEntity.ads.ads.size()==1){
                location.setVisibility(View.GONE);
            }else{
                location.setVisibility(View.VISIBLE);
            }
            atoVpg.setVisibility(View.VISIBLE);
        } else {
            atoVpg.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }
    }
}
