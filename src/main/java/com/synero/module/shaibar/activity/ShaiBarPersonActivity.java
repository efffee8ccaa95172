/*
 * Shows four personal tabs on a ViewPager linked to a TabLayout. The fragments are built when the
 * activity object is constructed, handed out by position through a FragmentPagerAdapter, and
 * labelled from the matching titles. The intent extra then picks the starting page without
 * animation.
 */
package com.synero.module.shaibar.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.fragment.ShaiBarMyCommentsFragment;
import com.synero.module.shaibar.fragment.ShaiBarMyFavsFragment;
import com.synero.module.shaibar.fragment.ShaiBarMyMeFragment;
import com.synero.module.shaibar.fragment.ShaiBarMyRepliesFragment;

/**
 * 我的晒吧：我的帖子、我的收藏、我的评论、回复我的，extra "tab_selected"（0-3）选中其一
 */
public class ShaiBarPersonActivity extends BaseWiseActivity {
    /**
     * Titles and fragments are parallel arrays: index i of one labels index i of the other, so
     * both must keep the same order and length.
     */
    private final String[] tabStrings = {"我的帖子", "我的收藏", "我的评论", "回复我的"};
    private final Fragment[] fragments = {ShaiBarMyMeFragment.newInstance(), ShaiBarMyFavsFragment.newInstance(),
            ShaiBarMyCommentsFragment.newInstance(), ShaiBarMyRepliesFragment.newInstance()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_person);
        setTitleView("我的晒吧");
        ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
        // A limit equal to the page count keeps all four fragments alive while swiping, so none is
        // destroyed and rebuilt.
        vPager.setOffscreenPageLimit(fragments.length);
        vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabStrings[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(vPager);
        // ViewPager clamps the index, so an extra of 7 opens page 3 and -1 opens page 0; without
        // the extra, page 0 opens.
        vPager.setCurrentItem(getIntent().getIntExtra("tab_selected", 0), false);
    }
}
