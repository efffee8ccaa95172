/*
 * Shows the credit history in three tabs: all, earned and spent. Each tab is a
 * PersonalScoreLogsFragment created with the filter "all", "plus" or "minus". The tabs live in a
 * ViewPager that is bound to a TabLayout. The title's right button opens a rules page whose URL is
 * built from the host and the current city id. select tracks the last selected page.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.fragment.PersonalScoreLogsFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalMyScoreLogsActivity extends BaseWiseActivity {

    private List<BaseFragment> fragmentsList = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager vPager;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    /**
     * Index of the tab selected when the TabLayout is set up; 0 at creation, later updated by
     * MyOnPageChangeListener.
     */
    private int select = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_score_logs_activity);
        CommonTitle commonTitle = setTitleView(PersonalConstant.CreditName + "明细");
        commonTitle.setRightText("规则");
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                // For a city id of 12 this yields Personal_Host + "cache/12/credit-rule.html",
                // which Dispatcher then handles.
                String url = PersonalHostConstant.Personal_Host + "cache/" + AppCenter.INSTANCE.appConfig().getCityId() + "/credit-rule.html";
                Dispatcher.dispatch(url, getContext());
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });

        // findView must come first because initView uses tabLayout and vPager.
        findView();
        initView();
    }

    private void findView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vPager = (ViewPager) findViewById(R.id.vPager);
    }

    private void initView() {
        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // Keeps one page on each side of the current page alive, so neighbouring tabs keep their
        // fragments.
        vPager.setOffscreenPageLimit(1);
        fragmentsList.clear();
        BaseFragment fragment;
        // Fragment order must match tabTitles: "all" for 全部, "plus" for 获得, "minus" for 使用.
        fragment = PersonalScoreLogsFragment.newInstance("all");
        fragmentsList.add(fragment);
        fragment = PersonalScoreLogsFragment.newInstance("plus");
        fragmentsList.add(fragment);
        fragment = PersonalScoreLogsFragment.newInstance("minus");
        fragmentsList.add(fragment);
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), getContext(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initTabLayout() {
        // Called after the adapter is set, so the tabs are created from getPageTitle;
        // getTabAt(select) relies on those tabs existing.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is hosted inside a parent activity, key events go to the parent
        // instead of being handled here.
        return getParent() != null ? getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only records the index; nothing else reacts to the page change here.
            select = position;
        }
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitles = new String[]{"全部", "获得", "使用"};
        private List<BaseFragment> fragmentsList;
        private FragmentManager fm;
        private Context context;

        public TabFragmentPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragmentsList) {
            super(fm);
            this.fm = fm;
            this.fragmentsList = fragmentsList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count comes from tabTitles, not fragmentsList; both hold three entries and must
            // stay equal, or getItem would index past the list.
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
         * 这里渲染数据会调用
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every item as changed on
            // notifyDataSetChanged, so it asks the adapter for its items again.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
