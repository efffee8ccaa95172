/*
 * Shows the user's own replies in a pull-to-refresh list that loads page by page from a remote
 * endpoint. onCreate inflates the layout and builds the adapter over mPagination.list, so the
 * adapter and the pagination share one list. The first load runs once, when the fragment is both
 * set up and visible, through setUserVisibleHint or onViewCreated. After that, pulling down calls
 * viewRefresh and reaching the last item calls viewLoadMore. Both go through getApiData, whose
 * main-thread callbacks fill the list, advance the page and close the footer and refresh
 * indicators.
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
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.viewholder.ShaiBarMyRepliesViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShaiBarMyRepliesFragment extends BaseFragment {
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    /**
     * Renders mPagination.list directly, so every change to that list has to be followed by
     * notifyDataSetChanged before the rows update.
     */
    private LoadMoreRecycleAdapter<ShaiBarRepliesBean> mAdapter;
    private Pagination<ShaiBarRepliesBean> mPagination = new Pagination<>();
    /**
     * Guards the one-time initial load; it is set before viewRefresh so the two lifecycle paths
     * below cannot both start it.
     */
    public boolean mHasLoadedOnce;

    public static ShaiBarMyRepliesFragment newInstance() {
        ShaiBarMyRepliesFragment fragment = new ShaiBarMyRepliesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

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
        // 首次可见时加载一次数据
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 视图创建时已可见且尚未加载则加载一次
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }


    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<ShaiBarRepliesBean>(R.layout.shaibar_person_replies_item, ShaiBarMyRepliesViewHolder.class, mPagination.list);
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
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarRepliesBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarRepliesBean> adapter, View view, ShaiBarRepliesBean object, int position) {
                Intent intent = new Intent(getActivity(), ShaiBarTieZiDetailActivity.class);
                // Opens the detail screen with the tapped item's getThread_id passed under the
                // extra key "id".
                intent.putExtra("id", object.getThread_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The pagination is reset before the request, so the page sent is the one reset leaves.
        // When that page is 1, the success handler clears the old rows.
        mPagination.reset();
        setFoodView();
        getApiData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // After a response reports the last page, the end flag stops further bottom-of-list
        // requests until a refresh resets the pagination.
        if (!mPagination.end) { //没加载完
            setFoodView();
            getApiData(mPagination.page);
        }
    }

    private void setFoodView() {
        if (mAdapter == null) return;
        mAdapter.setFootView(R.layout.common_more_footer);
    }

    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // The empty placeholder is set only when the list has no rows after the change, e.g. a
            // first page that returned no items.
            if (mPagination.list.size() == 0) mAdapter.setEmptyView(R.layout.common_empty);
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    private void getApiData(final int page) {
        // The page number is sent as a string, so page 2 becomes "2".
        Observable<DataResult<MetaData<ShaiBarRepliesBean>>> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).getReplies("" + page);
        // The request runs on the io scheduler, and results come back on the main thread because
        // the callbacks touch the adapter and views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarRepliesBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarRepliesBean> result) {
                        // Only a page-1 response replaces the list; responses for later pages
                        // append to it.
                        if (page == 1) mPagination.list.clear();
                        // Marks the end when the server's current page has reached its page count.
                        // For example, current_page 3 with page_count 3 ends paging, while 2 of 3
                        // does not.
                        if (result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (result.getItems() != null) {
                            mPagination.addAll(result.getItems());
                        }
                        notifyDataSetChanged();
                        // The page advances only on success, so a failed load-more asks for the
                        // same page again next time.
                        mPagination.pageAdd();
                        removeFooterView();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // On failure the list and page stay as they were, but the footer and both
                        // indicators are still cleared so the list is not left showing a loading
                        // state.
                        super.onHandleError(errorMsg);
                        removeFooterView();
                        ShaiBarMyRepliesFragment.this.dismissDialog();
                        notifyDataSetChanged();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading dialog opens when the request is subscribed and is closed
                        // again in onComplete or onHandleError.
                        ShaiBarMyRepliesFragment.this.showDialog();
                    }

                    @Override
                    public void onComplete() {
                        ShaiBarMyRepliesFragment.this.dismissDialog();
                        super.onComplete();
                    }
                });
    }
}
