/*
 * Receives the touch stream in two places. onInterceptTouchEvent watches moves until
 * checkPullStart decides a pull has begun, then takes the gesture. onTouchEvent drives pullEvent,
 * which scrolls the whole layout and moves mState between the three states. On release, the view
 * either settles at the header height and calls onRefresh, or scrolls back. onRefreshComplete must
 * be called to leave REFRESHING; until then, touches are held off or ignored.
 */
package com.synero.module.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.synero.module.framework.R;

/**
 * 下拉刷新基类：头部 PullToRefreshHeaderView 放在可刷新视图上方，靠负的 top padding 藏起来；
 * 在顶部往下拉时整体滚动露出头部，拉过头部高度松手即进入刷新并回调 OnRefreshListener。
 * 子类负责创建可刷新视图并判断它是否已到顶部。
 */
public abstract class PullToRefreshBaseView<T extends View> extends LinearLayout {

    /**
     * A drag moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing in the second state
     * enters REFRESHING, and onRefreshComplete returns to PULL_TO_REFRESH.
     */
    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;

    /** 手指移动距离与头部露出距离之比 */
    static final float FRICTION = 2.0f;

    /**
     * Set by the subclass's createRefreshableView during this constructor, which runs before any
     * subclass field initializers.
     */
    protected T mRefreshableView;

    /**
     * 加载更多进行中：子类回调 onLastItemVisible 前置为 true，调用方加载完后用 onLoadingMoreComplete 清除。
     */
    protected boolean IS_LOADING_MORE = false;

    private PullToRefreshHeaderView mHeaderView;
    /**
     * Measured once in init. It is both the pull distance needed to arm a refresh and the scroll
     * offset held while refreshing.
     */
    private int mHeaderHeight;
    private int mTouchSlop;

    /**
     * The finger y from which pull distance is counted. checkPullStart moves it along while the
     * list is not yet at the top.
     */
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Once true, onInterceptTouchEvent takes the rest of the gesture away from the child.
     */
    private boolean mIsBeingDragged = false;

    private int mState = PULL_TO_REFRESH;
    private boolean mPullToRefreshEnabled = true;
    private boolean mDisableScrollingWhileRefreshing = true;

    private OnRefreshListener mOnRefreshListener;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBaseView(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // The platform touch slop is the minimum move before a gesture counts as a pull.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, mRefreshableView);

        mHeaderView = new PullToRefreshHeaderView(context,
                context.getString(R.string.pull_to_refresh_release_label),
                context.getString(R.string.pull_to_refresh_pull_label),
                context.getString(R.string.pull_to_refresh_refreshing_label));
        // The refreshable view was added first, so inserting at index 0 places the header above
        // it.
        addView(mHeaderView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderView.reset();

        // 头部各子视图的尺寸是固定的，不限制测量即可得到它的高度；用负的 padding 把它藏在顶部之上
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(unspecified, unspecified);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * 创建被包裹的可刷新视图
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新视图是否已滚到顶部，只有这时才能下拉
     */
    protected abstract boolean isReadyForPullDown();

    protected void addRefreshableView(Context context, T refreshableView) {
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enable) {
        mPullToRefreshEnabled = enable;
    }

    /**
     * true 时刷新期间可刷新视图不能滚动
     */
    public void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        mDisableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /**
     * 下拉刷新结束：头部复位并收起
     */
    public final void onRefreshComplete() {
        // Does nothing if no refresh or pull is in progress.
        if (mState != PULL_TO_REFRESH) {
            mState = PULL_TO_REFRESH;
            mIsBeingDragged = false;
            mHeaderView.reset();
            // Scroll 0, together with the negative top padding, hides the header again.
            smoothScrollTo(0);
        }
    }

    /**
     * 加载更多结束，之后滚到底部可再次触发 onLastItemVisible
     */
    public final void onLoadingMoreComplete() {
        IS_LOADING_MORE = false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // When pulling is disabled, this view never takes or consumes events, and the child
        // scrolls normally.
        if (!mPullToRefreshEnabled) {
            return false;
        }
        if (mState == REFRESHING) {
            // During a refresh, returning true takes every event from the child, so the list
            // cannot scroll. Returning false leaves it free.
            return mDisableScrollingWhileRefreshing;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                mInitialMotionY = mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // When this turns true, Android sends the rest of the gesture to onTouchEvent instead of
        // the child.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled) {
            return false;
        }
        if (mState == REFRESHING) {
            return mDisableScrollingWhileRefreshing;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                // Returning false on DOWN when the list is not at the top tells Android this view
                // does not want the rest of the gesture.
                return isReadyForPullDown();
            case MotionEvent.ACTION_MOVE:
                // 子视图没接 DOWN 时事件直接到这里，同样要先判断是否开始下拉
                if (!mIsBeingDragged) {
                    checkPullStart(event);
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A refresh starts only if a listener exists. Without one, a full pull just
                    // snaps back.
                    if (mState == RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        mState = REFRESHING;
                        mHeaderView.refreshing();
                        // Stops with the header fully shown while the listener works.
                        smoothScrollTo(-mHeaderHeight);
                        mOnRefreshListener.onRefresh();
                    } else {
                        mState = PULL_TO_REFRESH;
                        mHeaderView.reset();
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 到顶后向下且以竖直方向为主移动超过 touch slop 才算开始下拉，否则交给子视图
     */
    private void checkPullStart(MotionEvent event) {
        float dy = event.getY() - mLastMotionY;
        float dx = event.getX() - mLastMotionX;
        // Until the list reaches the top, the reference points follow the finger, so the pull is
        // counted from where the top was reached.
        if (!isReadyForPullDown()) {
            // 还没到顶：跟着手指走，到顶后从这里开始算下拉距离
            mInitialMotionY = mLastMotionY = event.getY();
            mLastMotionX = event.getX();
        } else if (dy > mTouchSlop && dy > Math.abs(dx)) {
            mLastMotionY = event.getY();
            mIsBeingDragged = true;
        }
    }

    /**
     * 按手指位置露出头部，并在超过/回到头部高度时切换“松开刷新”/“下拉刷新”
     */
    private void pullEvent() {
        // Upward moves are clipped to 0 and the distance is halved. From an initial y of 100 with
        // the finger at 300, (100 - 300) / 2 gives a scroll of -100, so 100 px of header shows.
        int newScrollY = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        scrollTo(0, newScrollY);
        // With a header height of 80, revealing 100 px arms the refresh. Moving back to 80 or less
        // disarms it.
        if (mState == PULL_TO_REFRESH && -newScrollY > mHeaderHeight) {
            mState = RELEASE_TO_REFRESH;
            mHeaderView.releaseToRefresh();
        } else if (mState == RELEASE_TO_REFRESH && -newScrollY <= mHeaderHeight) {
            mState = PULL_TO_REFRESH;
            mHeaderView.pullToRefresh();
        }
    }

    private void smoothScrollTo(int y) {
        // Cancels a running animation so that two animators do not fight over the scroll position.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Animates from wherever the view is now to the target over 200 ms.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(200);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnFirstItemVisibleListener {
        void onFirstItemVisible();
    }

    /**
     * 列表上滑/下滑，用于隐藏/显示悬浮控件
     */
    public interface OnScrollUpDownListener {
        void onScrollUp();

        void onScrollDown();
    }
}
