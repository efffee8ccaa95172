/*
 * Pages home-screen module groups, one five-column grid per page, with an optional endless loop.
 * getView recycles the GridView and gives it a new ModuleAdapter for that page's items.
 */
package com.synero.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.synero.module.homepage.model.ModuleCollection;
import com.synero.module.library.widget.RecyclingPagerAdapter;

import java.util.List;

/**
 * 首页模块分页: 每页一个 5 列的格子, 格子由 ModuleAdapter 填充.
 */
public class ModulePagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<ModuleCollection> list;
    private boolean isInfiniteLoop;

    public ModulePagerAdapter(Context context, List<ModuleCollection> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // In loop mode the pager reports a huge count, so swiping never reaches an end. getView
        // maps each position back into the list.
        return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // A recycled grid keeps its column count, so only a new grid needs it set.
        GridView grid = (GridView) view;
        if (grid == null) {
            grid = new GridView(context);
            grid.setNumColumns(5);
        }
        // With 3 groups in loop mode, position 7 shows group 7 % 3 = 1.
        grid.setAdapter(new ModuleAdapter(context, list.get(isInfiniteLoop ? position % list.size() : position).list));
        return grid;
    }

    public ModulePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
