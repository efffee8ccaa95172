/*
 * Shows a paged list of received-comment items fetched with HttpService.getRecieveComment, and
 * serves as the first tab of ReadingCommentMain, inside the reading_comment_mine layout.
 * Pull-to-refresh reloads from the start. Reaching the last visible item loads the next page,
 * unless the end is marked or a request is pending. The adapter wraps mPagination.list, so list
 * changes appear after notifyDataSetChanged. Every request takes a new id, and responses from
 * older requests are discarded.
 */
package com.synero.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.Interface.OnTabActivityResultListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.news.R;
import com.synero.module.news.adapter.ReciveCommentRecycleAdapter;
import com.synero.module.news.http.HttpService;
import com.synero.module.news.http.ReadingListData;
import com.synero.module.news.model.RecieveComment;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class ReadingCommentRecieve extends BaseWiseActivity implements OnTabActivityResultListener {

    private RecyclerView mRecyclerView;
    private HttpService service;

    private ReciveCommentRecycleAdapter mAdapter;

    private PullToRefreshRecycleView mRefreshListView;
    /**
     * Its list is the adapter's backing list. page is what the next request sends, and end stops
     * load-more.
     */
    private Pagination<RecieveComment> mPagination = new Pagination<>();
    /**
     * Bumped by each request. Callbacks compare their captured copy against it to detect that a
     * newer request has superseded them.
     */
    private int mRequestId;
    /**
     * Set while the newest request is in flight and cleared when it answers; viewLoadMore refuses
     * to start a load while it is true.
     */
    private boolean mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_comment_mine);
        service = new HttpService();
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
        mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        mAdapter = new ReciveCommentRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RecieveComment>() {
            @Override
            public void onItemClick(EfficientAdapter<RecieveComment> adapterView, View view, RecieveComment data, int position) {
                if (data != null) {
                    // A tapped non-null comment's dispatch value is passed to Dispatcher.
                    Dispatcher.dispatch(data.dispatch,getContext());
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        // Loads the first page immediately after setup.
        viewRefresh();
    }

    /**
     * The footer goes on before each request and comes off through removeFooterView when the last
     * page is reached.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    /**
     * page only controls clearing. The request sends mPagination.page as text, which is also what
     * viewRefresh and viewLoadMore pass in.
     */
    private void getCollectList(final int page) {
        final int requestId = ++mRequestId;
        mLoading = true;
        service.getRecieveComment(TAG, mPagination.page + "", new CallBack<ReadingListData<RecieveComment>>() {
            @Override
            public void onSuccess(final ReadingListData<RecieveComment> result) {
                // A superseded response is ignored. For example, a refresh started request 5 while
                // request 4 was pending; when 4 returns, it is skipped and mLoading stays true
                // until 5 arrives.
                if (requestId != mRequestId) {
                    return;
                }
                mLoading = false;
                // On page 1 the shared list is emptied first, so a refresh replaces the items;
                // later pages append.
                if (page == 1) {
                    mPagination.list.clear();
                }
                // The end is marked when cur_page reaches total_page, e.g. 2 of 2, or when
                // total_page is 0.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                    removeFooterView();
                }

                if (result.getList() != null) {
                    for (int i = 0; i < result.getList().size(); i++) {
                        RecieveComment newsItem = result.getList().get(i);
                        mPagination.add(newsItem);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only on success, so after a failure the same page is fetched
                // again.
                mPagination.pageAdd();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                if (requestId != mRequestId) {
                    return;
                }
                mLoading = false;
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                // On failure the items and page stay as they were, and the adapter is given the
                // common empty layout.
                mAdapter.setEmptyView(R.layout.common_empty);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void notifyChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void viewRefresh() {
        // Reset comes before the request, so the request uses the page value set by reset.
        mPagination.reset();
        setFoodView();
        getCollectList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end && !mLoading) {
            setFoodView();
            getCollectList(mPagination.page);
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent intent) {
        this.onActivityResult(requestCode,resultCode,intent);
    }
}
