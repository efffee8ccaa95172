/*
 * Pads every RecyclerView item equally on all four sides.
 */
package com.synero.module.news.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格项之间留出space像素的间距（每边一半）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving: space 10 gives 5 per side and 10 between neighbours, while an odd 7
        // gives 3 per side and 6 between.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
