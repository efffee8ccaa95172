/*
 * Touch listener that turns RecyclerView gestures into item click and long-press callbacks. Every
 * event is fed to a GestureDetector from onInterceptTouchEvent, which returns false so the list
 * still scrolls and children still get touches. The detector finds the child under the touch point
 * and passes its ViewHolder and adapter position to the subclass.
 */
package com.synero.module.library.widget;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 项的点击与长按（按触点找到的项和位置回调）
 */
public abstract class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetectorCompat detector;

    public RecyclerItemTouchListener(final RecyclerView recyclerView) {
        detector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps on empty space find no child and produce no callback.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                    // Position can be RecyclerView.NO_POSITION (-1) if the item was removed before
                    // the layout updated.
                    onItemClick(vh, e, vh.getAdapterPosition());
                }
                // Returning true only tells the detector the tap was handled; the touch itself is
                // not consumed, since interception is still declined.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                    onLongClick(vh, e, vh.getAdapterPosition());
                }
            }
        });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder, MotionEvent e, int position);

    public abstract void onLongClick(RecyclerView.ViewHolder viewHolder, MotionEvent e, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        detector.onTouchEvent(e);
        // Returning false keeps the RecyclerView from handing this listener the gesture, so
        // onTouchEvent here is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
