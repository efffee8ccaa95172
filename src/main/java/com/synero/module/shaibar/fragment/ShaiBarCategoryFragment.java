/*
 * Shows one circle's threads in a paged list with pull-to-refresh, and keeps the visible rows in
 * step with like and reply events broadcast from elsewhere in the app. The circle id and sort
 * order come from the arguments set by newInstance. onCreate reads them, registers the broadcast
 * receiver, builds the list and starts the first load. Refresh and load-more both go through
 * getData, which requests the page held in mPagination and, on success, wraps each thread into the
 * shared list that the adapter reads. The receiver edits entries of that same list in place and
 * redraws only the matched rows, and onDestroy unregisters it.
 */
package com.synero.module.shaibar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

public class ShaiBarCategoryFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private ShaiBarbbsMainTypeAdapter bbsTypeAdapter;
    /**
     * Holds the current page number, the end flag and the item list. The adapter is built on this
     * same list, so every change to the list must be followed by an adapter notify call.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();
    private BaseWiseActivity mActivity;
    private String circleId, sort;

    /**
     * The arguments are stored in a Bundle so the values survive when the system recreates the
     * fragment. onCreate reads them back under the same keys.
     */
    public static ShaiBarCategoryFragment newInstance(String id, String sort) {
        ShaiBarCategoryFragment fragment = new ShaiBarCategoryFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("sort", sort);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a BaseWiseActivity. This activity is also used to register
        // and unregister the receiver, so both calls go to the same object.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.shaibar_category_fragment);
        if (getArguments() != null) {
            circleId = getArguments().getString("id");
            sort = getArguments().getString("sort");
        }
        // The receiver listens for three actions: turning pull-to-refresh on or off, replacing a
        // thread's like count, and reacting to a like or reply on a thread.
        IntentFilter filter_system = new IntentFilter();
        filter_system.addAction("com.synero.refresh");
        filter_system.addAction("com.synero.datarefresh");
        filter_system.addAction("com.synero.replyShaiBarCircleRecycleViewFragment");//评论
        mActivity.registerReceiver(mReceiver, filter_system);
        // The views must exist before viewRefresh runs, because the response callback updates
        // ptr_view and the adapter.
        initView();
        viewRefresh();
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        bbsTypeAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
        mRecyclerView.setAdapter(bbsTypeAdapter);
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
        // The reset comes before the request so getData asks for the first page again. A response
        // for page 1 then clears the old items.
        mPagination.reset();
        // Stops any playing video, because the rows that host the players are about to be
        // replaced.
        JZVideoPlayer.releaseAllVideos();
        getData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has been reached, scrolling to the bottom sends no more requests.
        if (!mPagination.end) {
            getData(mPagination.page);
        }
    }

    public void getData(final int page) {
        showDialog();

        Observable<DataResult<MetaData<ShaiBarThreadsDetailBean>>> observable;
        observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).getCategorysList(circleId + "", page + "", sort + "");
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<MetaData<ShaiBarThreadsDetailBean>>(mActivity) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarThreadsDetailBean> result) {
                        dismissDialog();
                        // The list is cleared here rather than in viewRefresh, so the old rows
                        // stay visible until the new data arrives.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // For example, current_page 3 with page_count 3 marks the end, so later
                        // load-more calls stop. current_page 2 of 3 leaves paging open.
                        if (result.get_meta().getCurrent_page() >= result.get_meta().getPage_count()) {
                            mPagination.end();
                        }
                        for (ShaiBarThreadsDetailBean bean : result.getItems()) {
                            ShaiBarHomeTypeBean typeBean = new ShaiBarHomeTypeBean();
                            // Each thread is wrapped in a ShaiBarHomeTypeBean with show_type set
                            // to 5, and the thread is stored as its item.
                            typeBean.show_type = 5;
                            typeBean.setBaoliaoItem(bean);
                            mPagination.list.add(typeBean);
                        }

                        bbsTypeAdapter.notifyDataSetChanged();
                        // The page counter moves forward only on success, so after an error the
                        // next load-more asks for the same page again.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // A failure still closes the dialog and ends both refresh indicators, so
                        // the list can be pulled or scrolled again.
                        dismissDialog();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.synero.refresh")) {
                // If the canRefresh extra is missing, it defaults to true and pull-to-refresh
                // stays enabled.
                ptr_view.setPullToRefreshEnabled(intent.getBooleanExtra("canRefresh", true));
            }
            if (intent.getAction().equals("com.synero.replyShaiBarCircleRecycleViewFragment")) {
                Serializable extra = intent.getSerializableExtra("ShaiBarPostsDataBean");
                // An extra that is not a ShaiBarPostsDataBean is treated as absent. The reply
                // count is still increased in that case.
                ShaiBarPostsDataBean commentBean = extra instanceof ShaiBarPostsDataBean ? (ShaiBarPostsDataBean) extra : null;
                String thread_id = intent.getStringExtra("thread_id");
                if (thread_id == null) {
                    return;
                }
                String isLike = intent.getStringExtra("isLike");
                for (int i = 0; i <= mPagination.list.size() - 1; i++) {
                    if (mPagination.list.get(i).getBaoliaoItem()!= null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        String like_ct = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();//点赞数
                        // An isLike value of "1" counts as a like and raises the like count by
                        // one. Any other value, including no value, counts as a reply: the comment
                        // count goes up and the comment, if present, is added first in the
                        // thread's comments. The count strings must parse as integers for
                        // Integer.valueOf; for example, "7" becomes "8".
                        if ("1".equals(isLike)) {
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct((Integer.valueOf(like_ct) + 1) + "");
                            bbsTypeAdapter.notifyItemChanged(i);
                            // Only the first row with the matching thread id is updated.
                            break;
                        } else {
                            String replies = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct((Integer.valueOf(replies) + 1) + "");
                            if (commentBean != null) {
                                mPagination.list.get(i).getBaoliaoItem().getComments().add(0, commentBean);
                            }
                            bbsTypeAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
            if (intent.getAction().equals("com.synero.datarefresh")) {
                String threadId = intent.getStringExtra("thread_id");
                if (threadId == null) {
                    return;
                }
                String likes = intent.getStringExtra("likes");
                // This loop does not stop at the first match, unlike the reply branch. Every row
                // that shows the thread gets the new like count.
                for (int i = 0; i < mPagination.list.size(); i++) {
                    if (mPagination.list.get(i).getBaoliaoItem()!= null && threadId.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        mPagination.list.get(i).getBaoliaoItem().setLikes_ct("" + likes);
                        bbsTypeAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This call pairs with the registration in onCreate on the same activity, so the receiver
        // does not outlive the fragment.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }
}
