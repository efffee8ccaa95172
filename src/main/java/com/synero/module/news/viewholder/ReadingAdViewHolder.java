/*
 * Binds the header row of the reading list: a search bar, an area switch button, a row of two or
 * three secondary ad images, and an auto-scrolling banner pager with a dot indicator. Clicking a
 * secondary ad either asks the host ReadingListActivity to change channel or passes the ad's
 * dispatch string to Dispatcher. The banner adapter is kept in a field across binds, and the
 * item's adViewPageRefresh flag decides whether a bind rebuilds the pager or only refreshes it.
 * The host context must be a ReadingListActivity, because the click handlers cast to it.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;
import com.synero.module.news.R;
import com.synero.module.news.activity.ReadingListActivity;
import com.synero.module.news.activity.ReadingSearchActivity;
import com.synero.module.news.model.NewsItem;

public class ReadingAdViewHolder extends EfficientViewHolder<NewsItem> {

    /**
     * Kept across rebinds of this holder. It is rebuilt only when no adapter exists yet or the
     * bound item asks for a refresh.
     */
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Last channel read from a clicked ad's dispatch URI; all three ad click handlers write to it.
     */
    private String channel;

    public ReadingAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final NewsItem itemData) {

        LinearLayout pos2_ad_layout = findViewByIdEfficient(R.id.pos2_ad_layout);
        ImageView pos2_ad_01 = findViewByIdEfficient(R.id.pos2_ad_01);
        ImageView pos2_ad_02 = findViewByIdEfficient(R.id.pos2_ad_02);
        ImageView pos2_ad_03 = findViewByIdEfficient(R.id.pos2_ad_03);
        final RelativeLayout search = findViewByIdEfficient(R.id.search_layout);
        ImageView area_switch_btn = findViewByIdEfficient(R.id.area_switch_btn);

        if (itemData.isSearchShow) {
            search.setVisibility(View.VISIBLE);
        } else {
            search.setVisibility(View.GONE);
        }

        // When ads2 is null, the secondary ad row's visibility is not touched, so it keeps
        // whatever an earlier bind set.
        if (itemData.ads2 != null) {
            int size = itemData.ads2.size();
            // Only two or three secondary ads are shown; one ad, or four and more, hides the whole
            // row. For example, size 3 shows all three images, and size 2 hides the third slot.
            if (size > 1 && size < 4) {
                pos2_ad_layout.setVisibility(View.VISIBLE);
                final AdBean mainBean01 = itemData.ads2.get(0);
                final AdBean mainBean02 = itemData.ads2.get(1);
                // Each shown ad must carry at least one image. Only the first image's URL is
                // loaded, with a default drawable as the placeholder.
                ImageUtil.getInstance().displayImage(getContext(), pos2_ad_01, mainBean01.images.get(0).url, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), pos2_ad_02, mainBean02.images.get(0).url, R.drawable.m_default_4b3);

                pos2_ad_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dispatchurl = mainBean01.dispatch;
                        Uri uri = Uri.parse(dispatchurl);
                        String protocol = uri.getScheme();
                        String server = uri.getAuthority();
                        Intent intent = new Intent();
                        if ("native".equals(protocol)) {
                            if (server.equals("news")) {
                                String act = Uri.parse(dispatchurl).getQueryParameter("act");
                                if ("index".equals(act)) {
                                    channel = Uri.parse(dispatchurl).getQueryParameter("channel");
                                    if (channel != null && !channel.equals("")) {
                                        ((ReadingListActivity) context).changeChannel(channel);
                                    }
                                } else {
                                    Dispatcher.dispatch(mainBean01.dispatch, getContext());
                                }
                            } else {
                                Dispatcher.dispatch(mainBean01.dispatch, getContext());
                            }
                        } else {
                            Dispatcher.dispatch(mainBean01.dispatch, getContext());
                        }
                    }
                });

                pos2_ad_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dispatchurl = mainBean02.dispatch;
                        Uri uri = Uri.parse(dispatchurl);
                        String protocol = uri.getScheme();
                        String server = uri.getAuthority();
                        Intent intent = new Intent();
                        if ("native".equals(protocol)) {
                            if (server.equals("news")) {
                                String act = Uri.parse(dispatchurl).getQueryParameter("act");
                                if ("index".equals(act)) {
                                    channel = Uri.parse(dispatchurl).getQueryParameter("channel");
                                    if (channel != null && !channel.equals("")) {
                                        ((ReadingListActivity) context).changeChannel(channel);
                                    }
                                } else {
                                    Dispatcher.dispatch(mainBean02.dispatch, getContext());
                                }
                            } else {
                                Dispatcher.dispatch(mainBean02.dispatch, getContext());
                            }
                        } else {
                            Dispatcher.dispatch(mainBean02.dispatch, getContext());
                        }
                    }
                });

                // Size is 2 or 3 here, so the else branch always has an element at index 2.
                if (size == 2) {
                    pos2_ad_03.setVisibility(View.GONE);
                } else {
                    pos2_ad_03.setVisibility(View.VISIBLE);
                    final AdBean mainBean03 = itemData.ads2.get(2);
                    ImageUtil.getInstance().displayImage(getContext(), pos2_ad_03, mainBean03.images.get(0).url, R.drawable.m_default_4b3);
                    pos2_ad_03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String dispatchurl = mainBean03.dispatch;
                            Uri uri = Uri.parse(dispatchurl);
                            String protocol = uri.getScheme();
                            String server = uri.getAuthority();
                            Intent intent = new Intent();
                            if ("native".equals(protocol)) {
                                if (server.equals("news")) {
                                    String act = Uri.parse(dispatchurl).getQueryParameter("act");
                                    if ("index".equals(act)) {
                                        channel = Uri.parse(dispatchurl).getQueryParameter("channel");
                                        if (channel != null && !channel.equals("")) {
                                            ((ReadingListActivity) context).changeChannel(channel);
                                        }
                                    } else {
                                        Dispatcher.dispatch(mainBean03.dispatch, getContext());
                                    }
                                } else {
                                    Dispatcher.dispatch(mainBean03.dispatch, getContext());
                                }
                            } else {
                                Dispatcher.dispatch(mainBean03.dispatch, getContext());
                            }
                        }
                    });
                }

            } else {
                pos2_ad_layout.setVisibility(View.GONE);
            }

        }
        // The search and area-switch listeners are set on every bind, whatever the ad data. The
        // area button opens a popup through the host ReadingListActivity.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(),
                        ReadingSearchActivity.class));
            }
        });
        area_switch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReadingListActivity)getContext()).showareapop();
            }
        });


        final AutoScrollViewPager atoVpg = findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation location = findViewByIdEfficient(R.id.grouplocation);


        // The banner shows only for a non-empty ads list; otherwise both the pager and the
        // indicator are hidden.
        if (itemData.ads != null && !itemData.ads.isEmpty()) {

            // Height keeps a 750:422 ratio to the screen width. For example, a 1080 px wide screen
            // gives 1080*422/750 = 607 px after integer division.
            atoVpg.getLayoutParams().height = (DensityUtil.getWidth(context) * 422) / 750;

            // An existing adapter with the refresh flag cleared is only notified, which avoids
            // resetting the pager and indicator on rebinds. Otherwise the indicator, adapter, page
            // listener, interval and auto-scroll are all set up again.
            if (imagePagerAdapter != null && !itemData.adViewPageRefresh) {
                imagePagerAdapter.notifyDataSetChanged();
            } else {
                // Old dots are removed before init so dots from an earlier build do not remain.
                // The first dot starts highlighted.
                location.removeAllViews();
                location.init(itemData.ads.size(), R.drawable.reading_point_on, R.drawable.reading_point);
                location.showIndex(0);
                imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.ads);
                // Looping is enabled only for two or more ads.
                if (itemData.ads.size() == 1) {
                    imagePagerAdapter.setInfiniteLoop(false);
                } else {
                    imagePagerAdapter.setInfiniteLoop(true);
                }
                atoVpg.setAdapter(imagePagerAdapter);
                atoVpg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (location != null && itemData != null && itemData.ads != null) {
                            // Pager positions can exceed the ad count when looping, so the modulo
                            // maps them back to a dot. For example, position 7 with 3 ads
                            // highlights dot 1.
                            location.showIndex(position % itemData.ads.size());
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                });

                // duration is multiplied by 1000; for example, duration 5 gives an interval of
                // 5000.
                atoVpg.setInterval(itemData.duration * 1000);
                atoVpg.setBorderAnimation(false);
                // The flag is cleared on the item itself, so later binds of the same NewsItem take
                // the notify-only path above until it is set true again.
                itemData.adViewPageRefresh = false;

                // Auto-scroll starts only when there is more than one ad.
                if (itemData.ads.size() > 1) {
                    atoVpg.startAutoScroll();
                }
            }

            // The dot indicator is hidden for a single banner ad.
            if(itemData.ads.size()==1) {
                location.setVisibility(View.GONE);
            }else {
                location.setVisibility(View.VISIBLE);
            }
            atoVpg.setVisibility(View.VISIBLE);
        } else {
            atoVpg.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }

        // is_district must be non-null. The value "0" hides the area switch button, and any other
        // value shows it.
        if(itemData.is_district.equals("0")){
            area_switch_btn.setVisibility(View.GONE);
        }else{
            area_switch_btn.setVisibility(View.VISIBLE);
        }

    }
}
