/*
 * Wraps a RecyclerViewEmptySupport for pull-to-refresh and places it in a RelativeLayout holder
 * that can also take an empty view and a bottom-aligned footer. Position helpers read the first
 * and last visible items from linear, grid or staggered layout managers. Those positions decide
 * whether a pull-down may start, keep the place when the layout manager is switched, and drive a
 * scroll listener registered in both constructors. That listener fires load-more once the last
 * item is reached, fires first-item callbacks at the top, and sends scroll-up or scroll-down
 * callbacks once the scroll distance passes a threshold.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synero.module.framework.R;

public class PullToRefreshRecycleView extends PullToRefreshBaseView<RecyclerViewEmptySupport> {

	private View mEmptyView;
	private View mFooterView;
	/**
	 * Created in addRefreshableView; setEmptyView and addFooterView add views into it, so it has
	 * to exist before they are called.
	 */
	private RelativeLayout mRefreshableViewHolder;


	private PullToRefreshBaseView.OnLastItemVisibleListener mOnLastItemVisibleListener;
	private PullToRefreshBaseView.OnFirstItemVisibleListener mOnFirstItemVisibleListener;

	private PullToRefreshBaseView.OnScrollUpDownListener mOnScrollUpDownListener;

	public PullToRefreshRecycleView(Context context) {
		super(context);
		setDisableScrollingWhileRefreshing(true);
		// The listener field is already set here, because instance initializers run right after
		// super returns and before the rest of this body.
		mRefreshableView.addOnScrollListener(this.mOnScrollListener);
	}

	public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(true);
		mRefreshableView.addOnScrollListener(this.mOnScrollListener);
	}

	/**
	 * 功能描述：切换不同的布局管理器<br>
	 */
	public void switchLayoutManager(RecyclerView.LayoutManager layoutManager) {
		// Read before the swap, because the new manager has laid out nothing yet and could not
		// report the old position.
		int scrollToPosition = getFirstVisiblePosition();
		this.mRefreshableView.setLayoutManager(layoutManager);
		this.mRefreshableView.getLayoutManager().scrollToPosition(scrollToPosition);
	}

	private int getFirstVisiblePosition() {
		int position;
		if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) mRefreshableView.getLayoutManager()).findFirstVisibleItemPosition();
		} else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
			position = ((GridLayoutManager) mRefreshableView.getLayoutManager()).findFirstVisibleItemPosition();
		} else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRefreshableView.getLayoutManager();
			// Each span reports its own first position; the smallest is the first item on screen,
			// e.g. spans at 4 and 3 give 3.
			int[] lastPositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
			position = getMinPositions(lastPositions);
		} else {
			position = 0;
		}
		return position;
	}

	private int getMinPositions(int[] positions) {
		int size = positions.length;
		int minPosition = Integer.MAX_VALUE;
		for (int i = 0; i < size; i++) {
			minPosition = Math.min(minPosition, positions[i]);
		}
		return minPosition;
	}

	private boolean getmReverseLayout() {
		boolean mReverseLayout = false;
		if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
			mReverseLayout = ((LinearLayoutManager) mRefreshableView.getLayoutManager()).getReverseLayout();
		} else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
			mReverseLayout = ((GridLayoutManager) mRefreshableView.getLayoutManager()).getReverseLayout();
		} else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRefreshableView.getLayoutManager();
			mReverseLayout = layoutManager.getReverseLayout();
		}
		return mReverseLayout;
	}

	private int getLastVisiblePosition() {
		final int position;
		if (mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) mRefreshableView.getLayoutManager()).findLastVisibleItemPosition();
		} else if (mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
			position = ((GridLayoutManager) mRefreshableView.getLayoutManager()).findLastVisibleItemPosition();
		} else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRefreshableView.getLayoutManager();
			int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
			// The largest per-span last position wins, e.g. 7 and 8 give 8.
			position = getMaxPosition(lastPositions);
		} else {
			// With any other layout manager, the list is treated as showing its last item.
			position = mRefreshableView.getLayoutManager().getItemCount() - 1;
		}
		return position;
	}

	private int getMaxPosition(int[] positions) {
		int size = positions.length;
		int maxPosition = Integer.MIN_VALUE;
		for (int i = 0; i < size; i++) {
			maxPosition = Math.max(maxPosition, positions[i]);
		}
		return maxPosition;
	}

	@Override
	protected RecyclerViewEmptySupport createRefreshableView(Context context, AttributeSet attrs) {
		// Inflated with no parent, so the root gets no parent layout params; addRefreshableView
		// sizes it to match its holder. The attrs argument is not used.
		RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) LayoutInflater.from(context).inflate(R.layout.pulltorecyleview, null);
		return recyclerView;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setOnFirstItemVisibleListener(OnFirstItemVisibleListener listener) {
		mOnFirstItemVisibleListener = listener;
	}

	public void setOnScrollUpDownListener(OnScrollUpDownListener onScrollUpDownListener) {
		this.mOnScrollUpDownListener = onScrollUpDownListener;
	}

	public final void setEmptyView(View newEmptyView) {
		mRefreshableView.setEmptyView(newEmptyView);

		if (null != newEmptyView) {
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			// A view can have only one parent, so it is detached first; otherwise addView would
			// throw IllegalStateException.
			if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}

			mRefreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Replaces the current footer; passing null just removes it.
	 */
	public final void addFooterView(View newFooterView) {
		if (null != mFooterView) {
			mRefreshableViewHolder.removeView(mFooterView);
		}
		if (null != newFooterView) {
			ViewParent newEmptyViewParent = newFooterView.getParent();
			if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newFooterView);
			}
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //底部居中放置
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mRefreshableViewHolder.addView(newFooterView, rlp);
		}
		mFooterView = newFooterView;
	}

	/**
	 * The caller's listener gets the RecyclerView's scroll events next to the one added in the
	 * constructor, which keeps calling the last-item-visible listener.
	 */
	public final void setOnScrollListener(RecyclerView.OnScrollListener listener) {
		mOnScrollListener = listener;
		mRefreshableView.addOnScrollListener(listener);
	}

	/**
	 * 滚动监听回调
	 */
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			//是否滚到最底部
			if (null != mOnLastItemVisibleListener && dy > 0) {
				int lastVisiblePosition = getLastVisiblePosition();
				if (lastVisiblePosition == recyclerView.getAdapter().getItemCount() - 1) {
					if (!IS_LOADING_MORE) {
						IS_LOADING_MORE = true;
						mOnLastItemVisibleListener.onLastItemVisible();
					}
				}
			}

			//是否滚到最顶部
			if (null != mOnFirstItemVisibleListener && dy <= 0) {
				//解决布局提前反向的
				int fristVisiblePosition = getmReverseLayout() ? getLastVisiblePosition() : getFirstVisiblePosition();
				// Fires when the chosen position is the top item: the last adapter index if reversed, else 0.
				if (fristVisiblePosition == (getmReverseLayout() ? recyclerView.getAdapter().getItemCount() - 1 : 0)) {
					// Unlike load-more, this has no guard, so it fires on every qualifying scroll
					// event while the top item stays reached; a dy of 0 counts too.
					mOnFirstItemVisibleListener.onFirstItemVisible();
				}
			}
			//是否需要类似底部导航隐藏悬浮按钮监听
			int firstVisibleItem = getFirstVisiblePosition();
			// Reaching scrollVisableItemPosition shows the controls whatever the accumulated
			// distance is.
			if (firstVisibleItem == scrollVisableItemPosition) {
				if (!mControlsVisible) {
					if (mOnScrollUpDownListener != null)
						mOnScrollUpDownListener.onScrollDown();
					mControlsVisible = true;
				}
			} else {
				// The distance is checked before this event's dy is added. For example, with the
				// controls visible and dy 8 per event the sum runs 8, 16, 24, and the fourth event
				// sees 24 > 20 and hides them.
				if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
					if (mOnScrollUpDownListener != null)
						mOnScrollUpDownListener.onScrollUp();
					mControlsVisible = false;
					mScrolledDistance = 0;
				} else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
					if (mOnScrollUpDownListener != null)
						mOnScrollUpDownListener.onScrollDown();
					mControlsVisible = true;
					mScrolledDistance = 0;
				}
			}

			// Only movement in the direction that would flip the state is summed: positive dy
			// while shown, negative while hidden; moves the other way are ignored, not subtracted.
			if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
				mScrolledDistance += dy;
			}
		}
	};

	/**
	 * A pixel distance, since onScrolled reports dy in pixels.
	 */
	private static final int HIDE_THRESHOLD = 20;
	private int mScrolledDistance = 0;
	private boolean mControlsVisible = true;
	/**
	 * At -1 the reached branch matches only when the position helper returns -1, which linear
	 * managers report when no item is visible.
	 */
	private int scrollVisableItemPosition = -1;


	@Override
	protected void addRefreshableView(Context context, RecyclerViewEmptySupport refreshableView) {
		// The RelativeLayout lets the empty view and the footer sit over the list at full size.
		mRefreshableViewHolder = new RelativeLayout(context);
		mRefreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected boolean isReadyForPullDown() {
		// A pull-down is allowed only when the list is at its top.
		return this.isFirstItemVisible();
	}

	/**
	 * 功能描述：判断是否到头<br>
	 */
	private boolean isFirstItemVisible() {
		final RecyclerView.Adapter adapter = this.mRefreshableView.getAdapter();
		// An empty adapter counts as being at the top, so an empty list can still be pulled.
		if (adapter.getItemCount() == 0) {
			return true;
		} else {
			int firstVisiblePosition = getFirstVisiblePosition();
			if (firstVisiblePosition == 0) {
				final View firstVisibleChild = mRefreshableView.getChildAt(0);
				if (firstVisibleChild != null) {
					// Compares the first child's top with the RecyclerView's own top, e.g. a child
					// scrolled to top -30 against 0 returns false; a missing child also returns
					// false.
					return firstVisibleChild.getTop() >= this.mRefreshableView.getTop();
				}
			}
		}
		return false;
	}

	/**
	 * Sets the position that, once it is the first visible item, forces the controls to show; see
	 * the field's default.
	 */
	public void setScrollVisableItemPosition(int scrollVisableItemPosition) {
		this.scrollVisableItemPosition = scrollVisableItemPosition;
	}
}
