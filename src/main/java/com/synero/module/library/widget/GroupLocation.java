/*
 * Row of page dots centred in a LinearLayout. init adds count ImageViews with the normal drawable
 * and equal side margins. showIndex gives one child the focused drawable and the rest the normal
 * one. init appends without clearing, so a second call adds dots after the old ones.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synero.module.library.util.DensityUtil;

/**
 * 轮播图下方的页码圆点：init 建好 count 个点，showIndex 点亮其中一个。
 */
public class GroupLocation extends LinearLayout {

    private int focusedResId;
    private int normalResId;

    public GroupLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param count       点的个数
     * @param focusedResId 当前页的点
     * @param normalResId  其它页的点
     */
    public void init(int count, int focusedResId, int normalResId) {
        this.focusedResId = focusedResId;
        this.normalResId = normalResId;
        int margin = DensityUtil.dip2px(getContext(), 3);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            point.setImageResource(normalResId);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(point, lp);
        }
    }

    /**
     * An index outside the children's range leaves every dot normal.
     */
    public void showIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? focusedResId : normalResId);
        }
    }
}
