/*
 * PagerAdapter that reuses page views. destroyItem keeps removed views in a pool, and
 * instantiateItem hands the last one back to getView as convertView. The returned view is added to
 * the container directly, so it must not already have a parent.
 */
package com.synero.module.library.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 像 ListView 的 Adapter 一样复用页面的 PagerAdapter：被移除的页面留作下次 getView 的 convertView。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> recycledViews = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently removed view; when the pool is empty, convertView is null and
        // getView must build a new one.
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity comparison is enough.
        return view == object;
    }

    /**
     * @param convertView 可复用的旧页面，没有时为 null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
