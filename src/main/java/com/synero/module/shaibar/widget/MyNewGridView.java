/*
 * Grid that passes touches landing outside any cell to a listener and consumes them. Touches on
 * cells, or any touch when no listener is set, keep normal grid handling.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.synero.module.library.widget.MyGridView;

/**
 * 显示全部内容的GridView，触摸到格子以外的空白处时通知监听者（列表里点空白处进入帖子）
 */
public class MyNewGridView extends MyGridView {
    private OnTouchBlankPositionListener mTouchBlankPosListener;

    public MyNewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event is tested on its own, so a gesture that starts on a cell and lifts over a gap
        // sends its up event to the listener.
        if (mTouchBlankPosListener != null && pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
            mTouchBlankPosListener.onTouchBlank(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
