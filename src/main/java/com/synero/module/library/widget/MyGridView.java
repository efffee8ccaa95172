/*
 * GridView measured with a huge AT_MOST height so it shows every row and never scrolls itself, for
 * use inside scrolling parents.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部内容、自身不滚动的 GridView，用于放在可滚动的列表或 ScrollView 里。
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 用最大可用高度测量，GridView 会按全部行的高度来定自己的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
