/*
 * Shows a paged list of the user's own posts loaded through ShaiBarApi.getMyThreads. It supports
 * pull-to-refresh, load-more at the last item, tap to open a post's detail screen and long-press
 * to delete a post. onCreate sets the layout and calls initView, which wires ptr_view, the adapter
 * over mPagination.list and the click and scroll listeners. The first load runs once, started by
 * whichever of setUserVisibleHint or onViewCreated first sees the fragment visible after onCreate.
 * getApiData fills mPagination page by page, and deleteMyWorks removes one row after the server
 * confirms.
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

public class ShaiBarMyMeFragment extends BaseFragment {


    /**
     * Null until onCreate; setUserVisibleHint checks it to avoid loading before the views exist.
     */
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private ShaiBarListAdapter mAdapter;
    /**
     * Shared by the adapter, getApiData and deleteMyWorks: it holds the rows, the next page and
     * the end flag.
     */
    private Pagination<ShaiBarItem> mPagination = new Pagination();
    /**
     * Set by whichever visibility path starts the first load, so that load happens only once.
     */
    public boolean mHasLoadedOnce;

    public static ShaiBarMyMeFragment newInstance() {
        ShaiBarMyMeFragment fragment = new ShaiBarMyMeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host activity is a BaseWiseActivity.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.shaibar_fragment_person);
        // Must come after setContentView, because initView searches the content view for ptr_view.
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        Log.i("", toString());
        // Skipped while mActivity is still null; onViewCreated starts the load in that case if the
        // fragment is visible.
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
        // Starts the load when the fragment is visible as soon as its view exists and no earlier
        // hint started it.
        if (getUserVisibleHint()) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                viewRefresh();
            }
        }
    }

    private void initView() {

        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);

        // The adapter is given mPagination.list, so every change to that list is followed by
        // notifyDataSetChanged.
        mAdapter = new ShaiBarListAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);


        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // Load-more fires at the last item, but viewLoadMore sends no request once the end flag is
        // set.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        /**
         * item点击事件，跳转到详情页面
         */
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarItem>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarItem> adapter, View view,
                                    ShaiBarItem object, int position) {
                Intent intent = new Intent(getActivity(), ShaiBarTieZiDetailActivity.class);
                // The post id goes to the detail screen under the key "id".
                intent.putExtra("id", object.shaiBarListItemBean.getId());
                startActivity(intent);
            }
        });
        /**
         * 长按删除
         */
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<ShaiBarItem>() {
            @Override
            public void onLongItemClick(EfficientAdapter<ShaiBarItem> adapter, View view,
                                        final ShaiBarItem object, final int position) {
                // The first listener deletes the post at the pressed position; the second just
                // closes the dialog.
                DialogHelper.showAlert(getActivity(), "删除帖子？", new DialogInterface.OnClickListener[]{
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteMyWorks(object.shaiBarListItemBean.getId(), position);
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
     * 删除帖子
     * @param id    帖子id
     * @param itemPosition    列表中的位置
     */
    private void deleteMyWorks(String id,final int itemPosition) {
        // Uses the same proxy factory and argument as getApiData.
        ShaiBarApi api = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class);
        api.deletaMyThreads(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog shown here is closed in onError or onComplete.
                        showDialog();
                    }

                    @Override
                    public void onNext(DataResult result) {
                        // Code 0 means the server deleted the post. Any other code only shows the
                        // returned message.
                        if (result.getCode() == 0) {
                            showToast("删除帖子成功");
                            // The row is removed locally and no reload follows, so the page
                            // counter keeps its current value.
                            mPagination.list.remove(itemPosition);
                            notifyDataSetChanged();
                        } else {
                            showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parse failure the list is left as it was and the
                        // exception message is shown.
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
        // Resets pagination before requesting, so the page number sent comes from the reset state.
        mPagination.reset();
        setFoodView();
        getApiData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once a response has reported its last page, for example current_page 5 of page_count 5,
        // no footer is added and no request is sent.
        if (!mPagination.end) {
            setFoodView();
            getApiData(mPagination.page);
        }
    }

    /**
     * Shows the loading footer during a request; both outcomes of getApiData remove it.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // An empty list after any update switches the adapter to the common empty layout.
            if (mPagination.list.size() == 0) {
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    private void getApiData(final int page) {
        ShaiBarApi api = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class);
        // The page number is turned into a string for the request, so page 1 is sent as "1".
        Observable<DataResult<MetaData<ShaiBarListItemBean>>> observable = api.getMyThreads(page + "");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarListItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarListItemBean> result) {
                        // A first-page response replaces the rows, while any other page appends to
                        // them.
                        if (page == 1)
                            mPagination.list.clear();
                        // Example: current_page 4 with page_count 4 ends paging, while
                        // current_page 1 with page_count 4 allows three more load-more requests.
                        if (result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        }
                        // A null items list adds nothing, but the page counter still moves
                        // forward.
                        if (result.getItems() != null) {
                            for (ShaiBarListItemBean bean : result.getItems()) {
                                ShaiBarItem bItem = new ShaiBarItem();
                                // Each bean is wrapped as a ShaiBarItem with isFromPerson "1" and
                                // show_type "3".
                                bItem.isFromPerson = "1";
                                bItem.show_type = "3";
                                bItem.shaiBarListItemBean = bean;
                                mPagination.add(bItem);
                            }
                        }
                        notifyDataSetChanged();
                        // The page advances only on success, so after a failed request the next
                        // load-more asks for the same page again.
                        mPagination.pageAdd();
                        removeFooterView();
                        // Both indicators are ended because the request may have come from a
                        // refresh or from a load-more.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // On error the page number and end flag are left untouched, and the
                        // dialog, indicators and footer are cleared.
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        notifyDataSetChanged();
                        removeFooterView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Closes the progress dialog opened in onSubscribe.
                        dismissDialog();
                        super.onComplete();
                    }
                });

    }


}
