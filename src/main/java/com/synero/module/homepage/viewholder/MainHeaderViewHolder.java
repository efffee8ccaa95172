/*
 * Binds the header NewsItem: an auto-scrolling ad carousel with a dot indicator, and below it a
 * paged grid of modules with its own indicator. Each section is hidden when its list is null or
 * empty. On every bind, new pager adapters are created and the indicators are rebuilt to the item
 * count. The page-change listener kept in a field is removed before a new one is added, so a
 * rebound holder keeps one listener per pager. The module pager's height comes from moduleHeight,
 * measured once in the constructor from a freshly inflated module item.
 */
package com.synero.module.homepage.viewholder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.homepage.R;
import com.synero.module.homepage.adapter.ModulePagerAdapter;
import com.synero.module.homepage.model.NewsItem;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

/**
 * 轮播图
 */

public class MainHeaderViewHolder extends EfficientViewHolder<NewsItem> {

    private ImagePagerAdapter imagePagerAdapter;
    private ModulePagerAdapter modulePagerAdapter;
    /**
     * Both listener fields let the next bind detach the listener it added; without them, each bind
     * would stack another listener on the same pager.
     */
    private ViewPager.OnPageChangeListener adPageChangeListener;
    private ViewPager.OnPageChangeListener modulePageChangeListener;
    private final int imgWidth; //轮播图宽度
    /**
     * Natural height of one module cell, used to size the module pager by row count.
     */
    private final int moduleHeight; //模块单个item的高度

    public MainHeaderViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext());
        View moduleview = LayoutInflater.from(getContext()).inflate(R.layout.main_module_item, null);
        // Passing 0 for both specs means UNSPECIFIED with size 0, so the unattached item reports
        // its unconstrained content height.
        moduleview.measure(0, 0);
        moduleHeight = moduleview.getMeasuredHeight();
    }

    @Override
    protected void updateView(Context context, final NewsItem itemData) {
        AutoScrollViewPager atoVpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation location = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
        if (itemData.ads != null && itemData.ads.ads != null && !itemData.ads.ads.isEmpty()) {
            if (itemData.ads.height != 0 && itemData.ads.width != 0) {
                // The height follows the ad's own proportions: screen width 1080 with ads 750 wide
                // and 300 high gives 1080 * 300 / 750 = 432. When either dimension is 0, it falls
                // back to 422/750 and never divides by zero.
                atoVpg.getLayoutParams().height = DensityUtil.getWidth(getContext()) * itemData.ads.height / itemData.ads.width;
            } else {
                atoVpg.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
            }
            // Old dots are cleared before init builds one dot per ad, and the first dot is then
            // marked.
            location.removeAllViews();
            location.init(itemData.ads.ads.size(), R.drawable.hp_point_on, R.drawable.hp_point);
            location.showIndex(0);
            imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.ads.ads);
            // Looping is enabled only for more than one ad.
            if (itemData.ads.ads.size() == 1) {
                imagePagerAdapter.setInfiniteLoop(false);
            } else {
                imagePagerAdapter.setInfiniteLoop(true);
            }
            atoVpg.setAdapter(imagePagerAdapter);
            if (adPageChangeListener != null) {
                atoVpg.removeOnPageChangeListener(adPageChangeListener);
            }
            adPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (location != null && itemData != null && itemData.ads != null && !itemData.ads.ads.isEmpty()) {
                        // The pager position is reduced modulo the ad count so the dot index stays
                        // in range; for example, position 7 with 3 ads highlights dot 1. The
                        // isEmpty check avoids a modulo by zero.
                        location.showIndex(position % itemData.ads.ads.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            atoVpg.addOnPageChangeListener(adPageChangeListener);
            // duration is multiplied by 1000 before it is handed to setInterval, so 3 becomes
            // 3000.
            atoVpg.setInterval(itemData.duration * 1000);
            atoVpg.setBorderAnimation(false);
            // Auto-scroll starts only with more than one ad; a single ad stays put and its
            // indicator is hidden just below.
            if (itemData.ads.ads.size() > 1) {
                atoVpg.startAutoScroll();
            }
            if (itemData.ads.ads.size() == 1) {
                imagePagerAdapter.setInfiniteLoop(false);
                location.setVisibility(View.GONE);
            } else {
                imagePagerAdapter.setInfiniteLoop(true);
                location.setVisibility(View.VISIBLE);
            }
            atoVpg.setVisibility(View.VISIBLE);
        } else {
            atoVpg.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }

        final AutoScrollViewPager moduleVpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.module_vpg);
        final GroupLocation moduleLocation = (GroupLocation) findViewByIdEfficient(R.id.module_grouplocation);
        if (itemData.modules != null && !itemData.modules.isEmpty()) {
            ViewGroup.LayoutParams layoutParams = moduleVpg.getLayoutParams();
            // 每行5个模块，按行数计算高度
            layoutParams.height = moduleHeight * (int) (Math.ceil((itemData.modules.get(0).list.size()) / 5f)) + DensityUtil.dip2px(getContext(), 25);
            moduleLocation.removeAllViews();
            // One dot per module page, not per module entry.
            moduleLocation.init(itemData.modules.size(), R.drawable.hp_point_on, R.drawable.hp_point);
            moduleLocation.showIndex(0);
            // Module pages do not loop, unlike the ad carousel.
            modulePagerAdapter = new ModulePagerAdapter(getContext(), itemData.modules).setInfiniteLoop(false);
            moduleVpg.setAdapter(modulePagerAdapter);
            if (modulePageChangeListener != null) {
                moduleVpg.removeOnPageChangeListener(modulePageChangeListener);
            }
            modulePageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (moduleLocation != null && itemData.modules != null) {
                        // The position is reduced modulo the page count. The list held at least
                        // one page when this listener was bound.
                        moduleLocation.showIndex(position % itemData.modules.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            moduleVpg.addOnPageChangeListener(modulePageChangeListener);
            // A single page hides the indicator; the empty case is handled by the outer else.
            if (itemData.modules.size() == 1) {
                moduleLocation.setVisibility(View.GONE);
            } else if (itemData.modules.size() > 1) {
                moduleLocation.setVisibility(View.VISIBLE);
            }
            moduleVpg.setVisibility(View.VISIBLE);
        } else {
            moduleVpg.setVisibility(View.GONE);
            moduleLocation.setVisibility(View.GONE);
        }
    }
}
