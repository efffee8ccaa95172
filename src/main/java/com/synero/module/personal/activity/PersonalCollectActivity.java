/*
 * Hosts the two collection lists in a ViewPager tied to a tab bar and drives their edit mode from
 * the title's right button. The editing flag lives here, and the fragments are reached through
 * static calls. The current page decides whether the article or the video fragment gets each call.
 * The bottom bar with 全选 and 删除 is shown on entering the mode and hidden on leaving it.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.fragment.ArticleCollectFragment;
import com.synero.module.personal.fragment.VideoCollectFragment;

/**
 * 我的收藏: 文章 and 视频 tabs. "编辑" puts the current tab into selection mode with "全选" and
 * "删除"; "取消" leaves it.
 */
public class PersonalCollectActivity extends BaseWiseActivity {
    private static final String[] TABS = {"文章", "视频"};
    private ViewPager collectPager;
    private View ll_collect_edit;
    private CommonTitle title;
    /**
     * True while the current tab is in selection mode; kept in step with the bottom bar's
     * visibility and the right-hand title text.
     */
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_collect_activity);
        title = setTitleView("我的收藏");
        title.setRightText("编辑");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                // Toggles the mode; the same button reads 编辑 or 取消.
                setEditing(!editing);
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        ll_collect_edit = findViewById(R.id.ll_collect_edit);
        collectPager = (ViewPager) findViewById(R.id.collectPager);
        collectPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the article list and any other position the video list, matching
                // the order of TABS.
                return position == 0 ? new ArticleCollectFragment() : new VideoCollectFragment();
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TABS[position];
            }
        });
        ((XTabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(collectPager);
        collectPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selection mode belongs to one tab: leaving it ends the mode there.
                if (editing) {
                    // position is the newly shown page, so 1 means the article tab was just left
                    // and 0 means the video tab was.
                    if (position == 1) ArticleCollectFragment.showNoCheck();
                    else VideoCollectFragment.showNoCheck();
                    editing = false;
                    ll_collect_edit.setVisibility(View.GONE);
                    title.setRightText("编辑");
                }
            }
        });
        findViewById(R.id.tv_collect_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on whichever tab is currently showing.
                if (isArticle()) ArticleCollectFragment.showCanCheckAll();
                else VideoCollectFragment.showCanCheckAll();
            }
        });
        findViewById(R.id.tv_collect_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as 全选: the current page picks the fragment.
                if (isArticle()) ArticleCollectFragment.deleteHttpData();
                else VideoCollectFragment.deleteHttpData();
            }
        });
    }

    private boolean isArticle() {
        return collectPager.getCurrentItem() == 0;
    }

    /**
     * The title button's path in and out of the mode: it updates the flag, the bar and the button
     * text, then tells the current tab's fragment to switch its check state on or off.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        ll_collect_edit.setVisibility(editing ? View.VISIBLE : View.GONE);
        title.setRightText(editing ? "取消" : "编辑");
        if (isArticle()) {
            if (editing) ArticleCollectFragment.showCanCheck();
            else ArticleCollectFragment.showNoCheck();
        } else {
            if (editing) VideoCollectFragment.showCanCheck();
            else VideoCollectFragment.showNoCheck();
        }
    }
}
