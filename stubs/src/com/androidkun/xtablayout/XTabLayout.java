// Stand-in for XTabLayout (com.androidkun:XTabLayout, not served): design's TabLayout, which has
// the members the code calls (setupWithViewPager, getTabAt(int).select()).
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
