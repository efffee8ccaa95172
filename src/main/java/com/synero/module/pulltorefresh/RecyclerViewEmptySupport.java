/*
 * Keeps an empty view in step with the adapter's item count. The observer is moved from the old
 * adapter to the new one on setAdapter. checkIfEmpty runs on data changes, inserts and removes,
 * and after each setter. It needs both an empty view and an adapter, so setAdapter and
 * setEmptyView can be called in either order.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 支持空视图的 RecyclerView：adapter 没有数据时显示 emptyView，有数据时隐藏。
 */
public class RecyclerViewEmptySupport extends RecyclerView {

	private View mEmptyView;

	private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			checkIfEmpty();
		}
	};

	public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			// Unregistering stops the old adapter's changes from toggling the empty view after it
			// has been replaced.
			oldAdapter.unregisterAdapterDataObserver(mEmptyObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(mEmptyObserver);
		}
		checkIfEmpty();
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		checkIfEmpty();
	}

	private void checkIfEmpty() {
		if (mEmptyView != null && getAdapter() != null) {
			// The empty view shows only when the item count is 0. Otherwise it is GONE and takes
			// no space.
			mEmptyView.setVisibility(getAdapter().getItemCount() == 0 ? VISIBLE : GONE);
		}
	}
}
