/*
 * Shows a paged list of balance log entries below a balance figure passed in through the intent.
 * Pull-to-refresh calls viewRefresh, which redraws the balance, resets the shared Pagination,
 * re-adds the loading footer and fetches the current page. Reaching the last visible row calls
 * viewLoadMore, which fetches the next page until paging has been marked ended. Both paths go
 * through getDataList, whose callback fills mPagination.list, the list the adapter was built with,
 * and then calls notifyDataSetChanged. initView must run before viewRefresh, because the refresh
 * uses the adapter and views that initView creates.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BalanceDetailBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.BalanceLogViewHolder;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * 余额明细
 */

public class PersonalBalanceLogsActivity extends BaseWiseActivity {
    private  TextView cur_balance_text;
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter mAdapter;
    private HttpPersonalService service = new HttpPersonalService();
    /**
     * Holds the rows, the page number to request next and the end flag, and is shared by the
     * adapter and the network callback.
     */
    private Pagination<BalanceDetailBean> mPagination = new Pagination<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_logs_activity);
        setTitleView("余额明细");
        initView();
        viewRefresh();
    }

    private void initView() {
        mRefreshListView =  (PullToRefreshRecycleView) findViewById(R.id.refreshListView);
        cur_balance_text =  (TextView) findViewById(R.id.cur_balance_text);
        mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = mRefreshListView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setBackgroundColor(0xFFFFFFFF);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1, R.color.White));
        initVerticalRecycleView(mRecyclerView);
        // The adapter is given mPagination.list, and the callback changes that list before calling
        // notifyDataSetChanged, so the adapter and the pagination must keep the same list.
        mAdapter = new LoadMoreRecycleAdapter<BalanceDetailBean>(R.layout.personal_balance_log_item, BalanceLogViewHolder.class,mPagination.list);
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
    }
    private void setFoodView() {
        if(mAdapter!=null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }
    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    @Override
    public void viewRefresh() {
        // The balance comes from the balanceCount intent extra, not from the network, so each
        // refresh shows the value the caller passed.
        setText(cur_balance_text,getIntent().getStringExtra("balanceCount"));
        // Resetting and re-adding the footer before the request lets a refresh start paging again
        // after an earlier last page had ended paging and removed the footer.
        mPagination.reset();
        setFoodView();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has been seen, further scroll-to-bottom events do nothing, so no
        // request is sent past the end.
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }
    /**
     * The page number is sent as a string, and the callback keeps the requested page so it can
     * tell a first page from an appended one.
     */
    private void getDataList(final int page){
        service.getUserBalanceLog(TAG, page+"", new CallBack<ListData<BalanceDetailBean>>() {
            @Override
            public void onSuccess(ListData<BalanceDetailBean> result) {
                // Rows are cleared only on page 1 and only when that page succeeds, so old rows
                // stay on screen until fresh ones arrive.
                if (page == 1) {
                    mPagination.clear();
                }
                // For example, cur_page 3 with total_page 3 ends paging and drops the loading
                // footer, while cur_page 2 of 3 keeps both.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                // A null list leaves the rows unchanged, but the page counter still advances
                // below.
                if (result.getList() != null) {
                    mPagination.addAll(result.getList());
                }
                mAdapter.notifyDataSetChanged();
                // The counter moves forward only after a successful response, so the next
                // load-more asks for the following page.
                mPagination.pageAdd();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // On failure the page counter is not advanced, so the next load-more asks for the
                // same page again. Only the pull and loading indicators are stopped.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

        });
    }
}
