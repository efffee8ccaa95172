/*
 * Shows a paged list of favourited posts loaded through ShaiBarApi.getFavsThreads. It supports
 * pull-to-refresh, load-more at the last item, tap to open a post's detail screen and long-press
 * to unfavourite a post. onCreate sets the layout and calls initView, which wires ptr_view, the
 * adapter and the listeners. The first load runs once, started by whichever of setUserVisibleHint
 * or onViewCreated first sees the fragment visible. mPagination is the shared state: its list
 * feeds the adapter, its page number drives each request and its end flag stops load-more.
 */
package com.synero.module.shaibar.fragment;

import android.content.DialogInterface;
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
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.adapter.ShaiBarListAdapter;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShaiBarMyFavsFragment extends BaseFragment {


    /**
     * Set in onCreate and null before that; setUserVisibleHint uses the null to hold back the
     * first load.
     */
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private ShaiBarListAdapter mAdapter;
    /**
     * Holds the rows, the next page number and the end flag. getApiData writes it, while
     * viewRefresh, viewLoadMore and deleteUnFav read or change it.
     */
    private Pagination<ShaiBarItem> mPagination = new Pagination();
    /**
     * Makes the initial load run at most once per instance, even though setUserVisibleHint and
     * onViewCreated can both try to start it.
     */
    public boolean mHasLoadedOnce;

    public static ShaiBarMyFavsFragment newInstance() {
        ShaiBarMyFavsFragment fragment = new ShaiBarMyFavsFragment();
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseWiseActivity, or this cast throws ClassCastException.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.shaibar_fragment_person);
        // initView looks up views in the content view, so it must run after setContentView.
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        Log.i("", toString());
        // A hint that arrives before onCreate finds mActivity null and starts nothing;
        // onViewCreated then starts the load if the fragment is visible. The hint is passed to
        // super after the check in every case.
        if (mActivity != null && isVisibleToUser) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                viewRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment that is already visible when its view is created, where no later
        // visibility hint would start the load.
        if (getUserVisibleHint()) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                viewRefresh();
            }
        }
    }

    private void initView() {

        // The layout set in onCreate must contain a view with id ptr_view.
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);

        // The adapter is given mPagination.list, and each change to that list below is followed by
        // notifyDataSetChanged so the rows on screen match it.
        mAdapter = new ShaiBarListAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // Reaching the last item asks for the next page; viewLoadMore ignores this once the end
        // flag is set.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarItem>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarItem> adapter, View view,
                                    ShaiBarItem object, int position) {
                //item点击事件，跳转到详情页面
                Intent intent = new Intent(getActivity(), ShaiBarTieZiDetailActivity.class);
                // The detail screen receives the post id under the key "id".
                intent.putExtra("id", object.shaiBarListItemBean.getId());
                startActivity(intent);
            }
        });
        /**
         * 长按取消收藏
         */
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<ShaiBarItem>() {
            @Override
            public void onLongItemClick(EfficientAdapter<ShaiBarItem> adapter, View view,
                                        final ShaiBarItem object, final int position) {
                // The first listener in the array confirms and passes the clicked position to
                // deleteUnFav; the second only closes the dialog.
                DialogHelper.showAlert(getActivity(), "取消收藏？", new DialogInterface.OnClickListener[]{
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position indexes mPagination.list, because the adapter was built
                                // over that list.
                                deleteUnFav(object.shaiBarListItemBean.getId(), position);
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                });
            }
        });
    }

    /**
     * 取消收藏
     */
    private void deleteUnFav(String id, final int mPaginationPosition) {
        ShaiBarApi api = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class);
        Observable<DataResult> observable = api.deleteUnfav(id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shows a progress dialog, which onError or onComplete closes.
                        showDialog();
                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        // Only code 0 counts as success. Any other code shows the server's message
                        // and leaves the list unchanged.
                        if (dataResult.getCode() == 0) {
                            showToast("取消收藏成功");
                            // The row is removed locally, then the list reloads from the first
                            // page so later pages line up with the server. If it was the last
                            // row, notifyDataSetChanged switches to the empty view.
                            mPagination.list.remove(mPaginationPosition);
                            notifyDataSetChanged();
                            viewRefresh();
                        } else {
                            showToast(dataResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the list as it was and only shows the exception
                        // message.
                        dismissDialog();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }


    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Pagination is reset before the request, so the page passed below comes from the reset
        // state rather than from earlier load-more calls.
        mPagination.reset();
        setFoodView();
        getApiData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // The end flag is set once a response reports current_page at or past page_count; after
        // page 3 of 3, for example, no further footer or request is made.
        if (!mPagination.end) {
            setFoodView();
            getApiData(mPagination.page);
        }
    }

    /**
     * Adds the loading footer before a request; getApiData removes it again on success or error.
     * The null check lets this run when no adapter exists.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // If the list is empty after an update, the adapter shows the common empty layout.
            if (mPagination.list.size() == 0) {
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    /**
     * The page is sent as a string, so page 2 becomes "2".
     */
    private void getApiData(final int page) {
        ShaiBarApi api = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class);
        Observable<DataResult<MetaData<ShaiBarListItemBean>>> observable = api.getFavsThreads(page + "");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarListItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarListItemBean> result) {
                        // Only a first-page response clears the old rows. A refresh therefore
                        // replaces the list, while later pages append to it.
                        if (page == 1)
                            mPagination.list.clear();
                        // Example: current_page 3 with page_count 3 sets the end flag.
                        // current_page 2 with page_count 3 leaves it clear, so load-more can still
                        // fetch page 3.
                        if (result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        }
                        // A null item list adds no rows, but the page number is still advanced
                        // below.
                        if (result.getItems() != null) {
                            for (ShaiBarListItemBean bean : result.getItems()) {
                                ShaiBarItem bItem = new ShaiBarItem();
                                // Each bean is wrapped with isFromPerson "1" and show_type "3"
                                // before it is added.
                                bItem.isFromPerson = "1";
                                bItem.show_type = "3";
                                bItem.shaiBarListItemBean = bean;
                                mPagination.add(bItem);
                            }
                        }
                        notifyDataSetChanged();
                        // The page advances only after a successful response, so a failed
                        // load-more asks for the same page next time.
                        mPagination.pageAdd();
                        removeFooterView();
                        // Both indicators are ended, because either a refresh or a load-more
                        // gesture may have started this request.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // On error the page and end flag are left unchanged. The footer, the
                        // progress dialog and both indicators are cleared.
                        super.onHandleError(errorMsg);
                        removeFooterView();
                        dismissDialog();
                        notifyDataSetChanged();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Closes the progress dialog opened in onSubscribe before the base
                        // observer finishes.
                        dismissDialog();
                        super.onComplete();
                    }
                });
    }


}
