/*
 * A ListView-backed pull-to-refresh view whose refreshable view is an InternalListView with a
 * one-pixel divider and an item selector. The code-only constructor disables scrolling during
 * refresh, while the XML constructor enables it.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.synero.module.framework.R;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
	public PullToRefreshListView(Context context) {
		super(context);
		setDisableScrollingWhileRefreshing(true);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		final ListView lv;
		lv = new InternalListView(context, attrs);

		lv.setDivider(getResources().getDrawable(R.color.pulltorefresh_DividerLineGray));
		// Divider height is in pixels, so it stays 1 px on every screen density.
		lv.setDividerHeight(1);
		lv.setSelector(R.drawable.pulltorefresh_item_selector);

		// Set it to this so it can be used in ListActivity/ListFragment
		lv.setId(android.R.id.list);

		return lv;
	}
}
