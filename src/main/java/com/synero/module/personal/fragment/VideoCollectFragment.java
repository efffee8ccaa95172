/*
 * Lists the user's collected videos page by page and lets the list switch into a selection mode in
 * which checked items can be deleted on the server. The activity, pagination, pull-to-refresh view
 * and adapter are static, so the static methods showCanCheck, showCanCheckAll, showNoCheck and
 * deleteHttpData act on whichever instance set them last. onCreate builds the view and starts
 * loading, and both refresh and load-more end in getHttpData. Its responses are dropped when
 * mRequestGeneration has changed since the request was sent. Selection mode is entered with
 * showCanCheck, filled with showCanCheckAll and left with showNoCheck.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.PersonalCollectVideoViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class VideoCollectFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private static BaseWiseActivity mActivity;
    private static Pagination<CollectVideoBean> mPagination = new Pagination<>();
    private static PullToRefreshRecycleView ptr_view;
    private static LoadMoreRecycleAdapter<CollectVideoBean> mAdapter;
    /**
     * Counter stamped on each request; bumping it on refresh or destroy makes the responses of
     * earlier requests return without touching the list or the views.
     */
    private static int mRequestGeneration;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.personal_collect_fragment);
        initFragmentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared state only if this instance's list still uses the shared adapter; when
        // a newer instance has replaced the adapter, its state is left alone. The counter bump
        // stops this instance's pending requests from using views after they are nulled.
        if (mRecyclerView != null && mRecyclerView.getAdapter() == mAdapter) {
            mRequestGeneration++;
            mActivity = null;
            ptr_view = null;
            mAdapter = null;
        }
    }

    private void initFragmentView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_collect_item,
                PersonalCollectVideoViewHolder.class, mPagination.list);

        mRecyclerView.setAdapter(mAdapter);
        // The first load starts before the click and scroll listeners are attached.
        viewRefresh();

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectVideoBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectVideoBean> adapter, View view, CollectVideoBean object, int position) {
                // Outside selection mode, a tap dispatches the detail route built from the item
                // id.
                Dispatcher.dispatch("native://dianbo/?act=detail&id=" + object.getId());
            }
        });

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
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The generation is bumped before the list is cleared, so a response for an older page
        // cannot append into the fresh list.
        mRequestGeneration++;
        mPagination.clear();
        mPagination.reset();
        // Notifying right away removes the old rows from the screen before the first page arrives.
        mAdapter.notifyDataSetChanged();
        getHttpData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        getHttpData();
    }

    private static void getHttpData() {
        // Does nothing once the last page has been reached; viewRefresh resets the pagination so
        // that loading can start again.
        if (!mPagination.end) {
            // Captured for each request and compared in both handlers.
            final int generation = mRequestGeneration;
            Observable<DataResult<MetaData<CollectVideoBean>>> observable = RetrofitFactory.getRetrofitProxy(HostConstant.App_Host, PersonalApi.class).getVodCollectData
                    (AppCenter.INSTANCE.appConfig().getCityId(), "" + mPagination.page);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<CollectVideoBean>>(mActivity) {
                @Override
                protected void onHandleSuccess(MetaData<CollectVideoBean> result) {
                    if (generation != mRequestGeneration) {
                        return;
                    }
                    // For example, current_page 2 with page_count 2 sets the end flag, so later
                    // load-more calls send no request.
                    if (result.get_meta().current_page >= result.get_meta().page_count) {
                        mPagination.end();
                    }

                    if (result.getItems() != null) {
                        mPagination.list.addAll(result.getItems());
                    }
                    mAdapter.notifyDataSetChanged();
                    // The page moves forward only on success, so a failed load-more retries the
                    // same page.
                    mPagination.pageAdd();

                    ptr_view.onRefreshComplete();
                    ptr_view.onLoadingMoreComplete();
                }

                @Override
                protected void onHandleError( ErrorMsg errorMsg) {
                    // A stale failure also skips the base handler, so the user sees nothing for
                    // it.
                    if (generation != mRequestGeneration) {
                        return;
                    }
                    super.onHandleError(errorMsg);
                    ptr_view.onRefreshComplete();
                    ptr_view.onLoadingMoreComplete();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        }
    }

    /**
     * Enters selection mode. Every loaded item gets checkStat set, pull-to-refresh is turned off
     * and load-more is replaced by a listener that does nothing. A tap then toggles isCheck on the
     * tapped row and redraws only that row.
     */
    public static void showCanCheck() {

        Iterator<CollectVideoBean> iterator = mPagination.list.iterator();
        while (iterator.hasNext()) {
            iterator.next().checkStat = true;
        }

        mAdapter.notifyDataSetChanged();

        ptr_view.setPullToRefreshEnabled(false);
        // Loading more is disabled while items are being selected
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        mAdapter.setOnItemClickListener(new  EfficientAdapter.OnItemClickListener<CollectVideoBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectVideoBean> adapter, View view, CollectVideoBean object, int position) {
                if (mPagination.list.get(position).isCheck) {
                    mPagination.list.get(position).isCheck = false;
                } else {
                    mPagination.list.get(position).isCheck = true;
                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Checks every loaded item but leaves the click listener unchanged, so tapping toggles rows
     * only if showCanCheck has set its listener.
     */
    public static void showCanCheckAll() {

        Iterator<CollectVideoBean> iterator = mPagination.list.iterator();
        while (iterator.hasNext()) {
            iterator.next().isCheck = true;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves selection mode by clearing both flags on every item and turning pull-to-refresh and
     * load-more back on. A tap now dispatches the item's play URL, which differs from the detail
     * route set in initFragmentView.
     */
    public static void showNoCheck() {
        for (CollectVideoBean data : mPagination.list) {
            data.checkStat = false;
            data.isCheck = false;
        }
        mAdapter.notifyDataSetChanged();

        ptr_view.setPullToRefreshEnabled(true);
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getHttpData();
            }
        });

        mAdapter.setOnItemClickListener(new  EfficientAdapter.OnItemClickListener<CollectVideoBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectVideoBean> adapter, View view, CollectVideoBean object, int position) {
                Dispatcher.dispatch(object.getPlay_url(), mActivity);
            }
        });
    }

    public static void deleteHttpData() {
        // Collects the checked items and joins their ids with commas; for example, checked ids 3
        // and 7 build 3,7, and the trailing comma is cut below.
        String vodids = "";
        final ArrayList<CollectVideoBean> checklist = new ArrayList<>();
        for (CollectVideoBean data : mPagination.list) {
            if (data.isCheck) {
                checklist.add(data);
                vodids += data.id + ",";
            }
        }

        // With nothing checked, no request is sent.
        if (vodids.length() != 0) {
            // Drop the trailing comma
            vodids = vodids.substring(0, vodids.length() - 1);
            final ArrayList<CollectVideoBean> removelist = checklist;
            Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(HostConstant.App_Host, PersonalApi.class).deleteVodCollectData
                    (AppCenter.INSTANCE.appConfig().getCityId(), vodids);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(DataResult result) {
                    // Items leave the list only when the server returns code 0. Other codes and
                    // network errors leave the list and the checks unchanged and show a message.
                    if (result.getCode() == 0) {
                        mPagination.list.removeAll(removelist);
                        // The adapter and the activity are checked for null because onDestroy may
                        // have cleared them while the delete was in flight.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (mActivity != null) {
                        mActivity.showToast(result.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (mActivity != null) {
                        mActivity.showToast("删除失败");
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }
}
