/*
 * Lists the current user's comments in a paged list with pull-to-refresh, and opens the commented
 * thread when a row is tapped. The first load waits until the fragment is visible. Both
 * setUserVisibleHint and onViewCreated can start it, and mHasLoadedOnce lets only one of them do
 * so. viewRefresh and viewLoadMore show a loading footer and call getApiData for the page held in
 * mPagination. The response fills the list shared with the adapter, moves to the next page and
 * removes the footer, while a progress dialog is shown on subscribe and closed on completion or
 * error.
 */
package com.synero.module.shaibar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.viewholder.ShaiBarMyCommentsViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShaiBarMyCommentsFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private BaseWiseActivity mActivity;
    private LoadMoreRecycleAdapter<ShaiBarCommentsBean> mAdapter;
    /**
     * Set by whichever visibility path starts the first load, so the automatic load happens only
     * once. Later loads come only from a pull or a scroll.
     */
    public boolean mHasLoadedOnce;

    public static ShaiBarMyCommentsFragment newInstance() {
        ShaiBarMyCommentsFragment fragment = new ShaiBarMyCommentsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the page number, the end flag and the item list. The adapter is built on this list, so
     * items added here appear after notifyDataSetChanged.
     */
    private Pagination<ShaiBarCommentsBean> mPagination = new Pagination<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.shaibar_fragment_person);
        initView();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", this.toString());
        // This hint can arrive before onCreate has set mActivity. In that case nothing loads here,
        // and onViewCreated takes over once the views exist.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles a fragment that is already visible when its views are created, where
        // setUserVisibleHint came too early to load.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_person_comments_item, ShaiBarMyCommentsViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarCommentsBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarCommentsBean> adapter, View view, ShaiBarCommentsBean object, int position) {
                Intent intent = new Intent(getActivity(), ShaiBarTieZiDetailActivity.class);
                // The detail screen reads the thread id under the key "id".
                intent.putExtra("id", object.getThread_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The reset comes before the request so the first page is asked for. The page-1 response
        // then clears the old items.
        mPagination.reset();
        setFoodView();
        getApiData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once the last page has been reached, no request is sent and no footer is shown.
        if (!mPagination.end) {
            setFoodView();
            getApiData(mPagination.page);
        }
    }

    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // If the list is empty after a load, the shared empty layout is shown instead of a
            // blank list. This also runs after an error.
            if (mPagination.list.size() == 0) {
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        }
    }

    private void getApiData(final int page) {
        Observable<DataResult<MetaData<ShaiBarCommentsBean>>> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).getComments(page + "");
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<MetaData<ShaiBarCommentsBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarCommentsBean> result) {
                        // Old items are cleared only when the first page arrives, so they stay on
                        // screen during a refresh.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // For example, current_page 2 with page_count 2 sets the end flag and
                        // stops further load-more requests.
                        if (result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        }
                        // A null items list still completes the page: the counter moves forward
                        // and the footer is removed.
                        if (result.getItems() != null)
                            mPagination.addAll(result.getItems());
                        notifyDataSetChanged();
                        // The page moves forward only on success, so a failed load-more asks for
                        // the same page again.
                        mPagination.pageAdd();
                        removeFooterView();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        removeFooterView();
                        notifyDataSetChanged();
                        // The dialog is closed here because RxJava does not call onComplete after
                        // an error.
                        dismissDialog();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The dialog opens when the request is subscribed, before the network call
                        // runs.
                        showDialog();
                    }

                    @Override
                    public void onComplete() {
                        // On success RxJava calls onComplete after delivering the result, so this
                        // is where the dialog closes on that path.
                        dismissDialog();
                        super.onComplete();
                    }
                });
    }
}
