/*
 * A ListView whose setEmptyViewInternal passes the view straight to ListView's own setEmptyView,
 * as EmptyViewMethodAccessor requires.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * PullToRefreshListView 里真正的 ListView。
 */
class InternalListView extends ListView implements EmptyViewMethodAccessor {

	public InternalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}
}
