/*
 * ItemTouchHelper callback that lets items be dragged in any direction and attaches itself to the
 * RecyclerView on construction. Positions added with addInvalidPos cannot be picked up or dropped
 * on. A drag passing over them moves the other items around them. The adapter must implement
 * DragItemData, since onMove swaps entries in its list.
 */
package com.synero.module.library.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 长按拖动RecyclerView的项改变顺序；addInvalidPos 的位置不能拖动，也不能被换走
 */
public class DragItemHelper extends ItemTouchHelper.Callback {
    /**
     * Holds adapter positions, not items, so a fixed slot stays fixed while items move past it.
     */
    private final Set<Integer> invalidPos = new HashSet<>();
    private final RecyclerView.Adapter adapter;

    public DragItemHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public void addInvalidPos(int pos) {
        invalidPos.add(pos);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (invalidPos.contains(viewHolder.getAdapterPosition())) {
            return 0;
        }
        // Swipe flags are 0, so swiping is disabled.
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder target) {
        int f = from.getAdapterPosition(), t = target.getAdapterPosition();
        if (invalidPos.contains(t)) {
            return false;
        }
        // 拖到 t：中间的项依次挪一格，跳过不能动的位置（列表与表格同样变动）
        int step = f < t ? 1 : -1;
        // Example: position 2 is fixed, f=1, t=3. For i=1, j=2 is skipped to 3, so items 1 and 3
        // swap and item 2 stays. The extra notifyItemMoved(2,1) keeps the views in step with the
        // list.
        for (int i = f, j; i != t; i = j) {
            j = i + step;
            while (invalidPos.contains(j)) j += step;
            Collections.swap(((DragItemData) adapter).getDatas(), i, j);
            adapter.notifyItemMoved(i, j);
            if (j - i != step) adapter.notifyItemMoved(j - step, i);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
