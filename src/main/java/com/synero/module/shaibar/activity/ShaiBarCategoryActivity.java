/*
 * Shows one circle, passed in as the serializable "circle" extra. The screen has a header with
 * image, name and post count, a collapsing app bar, and a two-page pager of
 * ShaiBarCategoryFragment lists for the circle id, ordered "new" then "hot". onCreate reads the
 * bean before initView, and later steps read its id or name: the pager fragments, the post button,
 * and the visit logging in onResume and onPause. App bar offset changes toggle the compact toolbar
 * title and broadcast whether lists may refresh. onPause stops video and audio playback and sends
 * a visit-log record through the Dispatcher.
 */
package com.synero.module.shaibar.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.fragment.ShaiBarCategoryFragment;
import com.synero.module.shaibar.utils.MediaPlayUtil;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShaiBarCategoryActivity extends BaseWiseActivity {

    /**
     * Screen width minus 20dp, set in onCreate; the header image is sized from one third of it.
     */
    private int imgWidth;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TextView tvTitle, tvContent, tvTopTitle;
    private ImageView ivTopic,ivBack;
    private TabLayout tabLayout;
    private String[] tabStrings;
    private ViewPager vPager;
    /**
     * Current page index, updated by the pager listener and used to pick the starting tab in
     * initTabLayout.
     */
    private int select = 0;
    /**
     * The adapter keeps this same list reference, so the fragments added in initViewPager are the
     * pages it serves.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    private ShaiBarCircleItemBean shaiBarCircleItemBean;
    private LinearLayout head_layout;
    /**
     * Reassigned on every tab setup and tab event, so it only ever wraps the last tab view
     * touched.
     */
    private ViewHolder holder;
    {
        tabStrings = new String[]{"最新发布", "热门帖子"};
    }

    /**
     * Wraps a tab's custom view so its label TextView can be set and restyled.
     */
    class ViewHolder {
        TextView tvTabName;

        public ViewHolder(View tabView) {
            tvTabName = (TextView) tabView.findViewById(R.id.tv_tab_name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_category);
        // For example, a 1080px wide screen at density 3 gives 1080 - 60 = 1020px.
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
        // This must run before initView, which reads the bean throughout.
        shaiBarCircleItemBean = (ShaiBarCircleItemBean) getIntent().getSerializableExtra("circle");
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTitle = (TextView) findViewById(R.id.tvTags);
        tvContent = (TextView) findViewById(R.id.tvNum);
        ivTopic = (ImageView) findViewById(R.id.ivTopic);

        // With imgWidth 1020, w is 340 and the height is 340 * 9 / 16 = 191 after integer
        // division, a 16:9 box.
        int w = imgWidth / 3;
        ivTopic.getLayoutParams().width = w;
        ivTopic.getLayoutParams().height = w * 9 / 16;
        // A NullPointerException from the image, name or count is caught, so the header is only
        // partly filled; values set before the failing call stay.
        try {
            ImageUtil.getInstance().displayImage(getContext(), ivTopic, shaiBarCircleItemBean.getImage(), R.drawable.m_default_4b3);
            tvTitle.setText(shaiBarCircleItemBean.getName().toString());
            tvContent.setText("帖子" + shaiBarCircleItemBean.getThreads_ct().toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        head_layout = (LinearLayout) findViewById(R.id.login_layout);
        // Copies whatever the header name view holds into the toolbar title, so it has to come
        // after the header is filled.
        tvTopTitle.setText(tvTitle.getText().toString());
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is fully expanded and negative as it collapses. The
                // compact title appears once the bar has moved up by half of head_layout's height,
                // so a 200px header shows it at -100.
                if (verticalOffset <= -head_layout.getHeight() / 2) {
                    tvTopTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTopTitle.setVisibility(View.GONE);
                }
            }
        });


        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vPager = (ViewPager) findViewById(R.id.vPager);
        // The pager must get its adapter first, because setupWithViewPager builds the tabs from it
        // and setTabView then reads tabs 0 and 1.
        initViewPager();
        initTabLayout();
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // A broadcast with action "com.synero.refresh" goes out on every offset change;
                // canRefresh is true only at offset 0, when the bar is fully expanded.
                boolean canRefresh = i >= 0;
                Intent intent = new Intent();
                intent.putExtra("canRefresh", canRefresh);
                intent.setAction("com.synero.refresh");
                sendBroadcast(intent);
            }
        });
        findViewById(R.id.releaseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless isLogin() returns true; "fromtype" "1" plus the circle
                // name and id make the new post open already bound to this circle.
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(),ShaiBarFaTieActivity.class);
                    intent.putExtra("fromtype","1");//从圈子分类发帖的，默认绑定圈子
                    intent.putExtra("CirlceName",shaiBarCircleItemBean.getName());
                    intent.putExtra("CircleId",shaiBarCircleItemBean.getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the entry time under TAG and this circle's dispatch URL; onPause reads both back
        // when building the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=category&id=" + shaiBarCircleItemBean.getId());
    }



    @Override
    public void onPause(){
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }
        // The bean takes, in order, the unique id, the page code, the in, out and stay times, the
        // referring and current dispatch URLs, and the circle id and name; the other fields are
        // left empty.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean(
                "" + unique_id,
                "41300",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "" + shaiBarCircleItemBean.getId(),
                ""+shaiBarCircleItemBean.getName(),
                "",
                "", "", "", "");
        String detailString = JSONUtils.toJson(eventLogBean);
        // The bean's JSON is URL-encoded into the detail parameter of a nativestat visitlog
        // dispatch, and the stored dispatch is cleared afterwards.
        Dispatcher.dispatch("" + "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        // Clearing first keeps exactly two entries, index 0 "new" and index 1 "hot", in the same
        // order as tabStrings.
        fragmentsList.clear();
        BaseFragment fragment1 = ShaiBarCategoryFragment.newInstance(shaiBarCircleItemBean.getId(), "new");
        BaseFragment fragment2 = ShaiBarCategoryFragment.newInstance(shaiBarCircleItemBean.getId(), "hot");
        fragmentsList.add(fragment1);
        fragmentsList.add(fragment2);
        TabFragmentPagerAdapter mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);
        // Passing false jumps to the first page without a scroll animation.
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                select = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 初始化tableLayout
     */
    private void initTabLayout() {
        tabLayout.setupWithViewPager(vPager);
        // select is still 0 at this point, so the first tab starts selected.
        tabLayout.getTabAt(select).select();
        setTabView();
        // Posting defers the margin change until the TabLayout has laid out its tab children.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 20, 20);
            }
        });
    }

    /**
     * 设置指示器的左右边距
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads the child layout holding the tab views through reflection on the declared field
        // "slidingTabIndicator". getDeclaredField looks only at the exact runtime class, not its
        // superclasses. Each tab view then gets zero padding, equal weight, and the given dp
        // margins.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics; 20dp at density 3 becomes 60px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the row evenly among the tabs once the margins are
            // taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 给tab绑定自定义view
     */
    private void setTabView() {
        holder = null;

        // Every tab gets the custom label layout; only tab 0 starts selected at 18sp, while the
        // others keep the layout's own size.
        for (int i = 0; i < tabStrings.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.shaibar_tablayout_textview);
            holder = new ViewHolder(tab.getCustomView());
            holder.tvTabName.setText(tabStrings[i]);
            if (i == 0) {
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTextSize(18);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab's label turns selected at 18sp and unselected ones drop to 16sp;
                // selecting a tab also moves the pager to its position.
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTextSize(18);
                vPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(false);
                holder.tvTabName.setTextSize(16);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Serves the shared fragment list; the page count comes from tabStrings.length rather than the
     * list's size.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = tabStrings.length;
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabStrings[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The media player is released here as well as in onPause.
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true the press counts as handled and the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
