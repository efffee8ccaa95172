/*
 * Adds a left gap of space pixels to grid cells in a RecyclerView, and optionally the same gap
 * below each cell.
 */
package com.synero.module.pulltorefresh;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The two-argument constructor keeps this true, so those cells get no bottom spacing.
     */
    private boolean onlyLeftRight = true;

    private int space;
    /**
     * Must be non-zero, since it is used as a modulo divisor.
     */
    private int spanCount; //GridLayoutManager.getSpanCount

    public GridSpacingItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    public GridSpacingItemDecoration(int space, int spanCount, boolean onlyLeftRight) {
        this.space = space;
        this.spanCount = spanCount;
        this.onlyLeftRight = onlyLeftRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        outRect.left = space;
        if (!onlyLeftRight) {
            outRect.bottom = space;
        }

        //第一个不需要左侧间距

        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            // With spanCount 3, positions 0, 3 and 6 get no left gap, while 1, 2, 4 and 5 do; this
            // follows row starts only when each item spans one column.
            outRect.left = 0;
        }
    }
}
