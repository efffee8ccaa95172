/*
 * Supplies the top test that the pull-down base class needs for list-type views. It also turns
 * end-of-list scrolling into a load-more callback, gated by the shared IS_LOADING_MORE flag.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 包裹 AbsListView（ListView、GridView）的下拉刷新：第一项完整显示时才能下拉。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBaseView<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// 没有数据时视为在顶部
		if (mRefreshableView.getCount() == 0) {
			return true;
		}
		// The list counts as at the top only when item 0 is the first visible child and that child
		// is not above the list's top. If no child is laid out yet, this returns false.
		if (mRefreshableView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = mRefreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= mRefreshableView.getTop();
			}
		}
		return false;
	}

	/**
	 * Hands the empty view straight to the wrapped list.
	 */
	public void setEmptyView(View emptyView) {
		mRefreshableView.setEmptyView(emptyView);
	}

	/**
	 * Calls the listener when the user scrolls the list to show its last item (a layout alone
	 * does not, as in PullToRefreshRecycleView), once until onLoadingMoreComplete clears
	 * IS_LOADING_MORE.
	 */
	public void setOnLastItemVisibleListener(final OnLastItemVisibleListener listener) {
		// AbsListView keeps a single scroll listener, so this replaces any listener set earlier.
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int state = SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				state = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// The callback fires only while the user is scrolling or flinging, and only when
				// the last item is visible. For example, first 10 plus visible 5 is at least total
				// 15. Setting the flag first blocks repeats until onLoadingMoreComplete.
				if (listener != null && state != SCROLL_STATE_IDLE && total > 0 && first + visible >= total && !IS_LOADING_MORE) {
					IS_LOADING_MORE = true;
					listener.onLastItemVisible();
				}
			}
		});
	}
}
