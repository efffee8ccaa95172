/*
 * Shows the personal activity screen: two titled tabs over a pager whose pages are
 * ActivityMyFragment instances built with index 0 and 1. onCreate inflates the layout, then
 * findView binds the views and the back arrow. Then initViewPager builds the fragment list and
 * adapter, and initTabLayout attaches the tabs to the pager. The tabs read their count and titles
 * from the adapter, so the pager setup has to run first.
 */
package com.synero.module.saasactivity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.fragment.ActivityMyFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyActivity extends BaseWiseActivity {
    private XTabLayout tabLayout;
    private ViewPager vPager;
    /**
     * Page fragments in tab order; the adapter keeps a reference to this same list, so index 0 is
     * the first tab.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    private TabFragmentPagerAdapter mTabPagerAdapter;
    /**
     * Index of the last selected page, updated by the pager listener; it is read only once, during
     * tab setup, when it is still 0.
     */
    private int select = 0;
    private ImageView iv_back;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);
        findView();
        initView();
    }

    private void findView(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        vPager = (ViewPager)findViewById(R.id.vPager);
    }

    private void initView(){
        initViewPager();
        initTabLayout();
    }

    private void initViewPager(){

        // Keeps one page on either side alive, so with two pages both stay in memory.
        vPager.setOffscreenPageLimit(1);
        // Clearing first keeps a repeated call from appending a second pair of pages.
        fragmentsList.clear();
        BaseFragment fragment1 = ActivityMyFragment.newInstance(0);
        fragmentsList.add(fragment1);
        BaseFragment fragment2 = ActivityMyFragment.newInstance(1);
        fragmentsList.add(fragment2);
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);
        // Passing false jumps to the first page without a scroll animation.
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                select = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabLayout(){

        tabLayout.setupWithViewPager(vPager);
        // getTabAt(0) exists here because select is still 0 and the adapter supplies two tabs.
        tabLayout.getTabAt(select).select();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The count comes from the title array, not the fragment list. The list must therefore hold at
     * least as many fragments as there are titles (two), or getItem throws
     * IndexOutOfBoundsException.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;
        private String[] tabTitles = {"我的活动", "活动收藏"};

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;

        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
         * rebuilds pages instead of keeping cached positions.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }
}
