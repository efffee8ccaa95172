/*
 * Shows a paged credit log for the one type given at creation, in a pull-to-refresh list with a
 * loading footer. The view is inflated once and cached, and each onViewCreated starts a refresh
 * from page 1. getDataList asks HttpPersonalService for a page. A successful reply clears the list
 * if it was page 1, appends the items, marks the end, advances the page and removes the footer. A
 * failure only removes the footer and stops the spinners.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.CreditLogsViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class PersonalCreditLogsFragment extends BaseFragment {

    private HttpPersonalService service =new HttpPersonalService();

    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView mRefreshListView;

    private Pagination<CreditLogBean> mPagination = new Pagination<>();

  private   LoadMoreRecycleAdapter mAdapter;
    private  RecyclerView mRecyclerView;
    private View view;

    /**
     * Read from the "type" argument in onCreate, with "" when the key is missing; it stays null
     * when the fragment has no arguments.
     */
    public String type;

    /**
     * The type is stored in the arguments Bundle, which Android keeps when it recreates the
     * fragment, and onCreate reads it back from there.
     */
    public static PersonalCreditLogsFragment newInstance(String type) {
        PersonalCreditLogsFragment fragment = new PersonalCreditLogsFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            type = getArguments().getString("type","");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. Later calls return the cached view with the same adapter
        // and listeners, so onViewCreated just refreshes its data.
        if (view==null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.personal_credit_logs_fragment,null);
            mRefreshListView=view.findViewById(R.id.refreshRecycleView);
            mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty,null));
            mRecyclerView = mRefreshListView.getRefreshableView();
            initVerticalRecycleView(mRecyclerView);
            mAdapter=new LoadMoreRecycleAdapter<>(R.layout.personal_credit_logs_item,CreditLogsViewHolder.class,mPagination.list);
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
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewRefresh();
    }

    private void setFoodView() {
        if (mAdapter!=null){
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    public void removeFooterView(){
        mAdapter.removeFootView();
    }

    @Override
    public void viewRefresh() {
        // The list is not cleared here; old rows stay on screen until the page-1 reply clears them
        // in getDataList.
        mPagination.reset();
        setFoodView();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end){
            getDataList(mPagination.page);
        }
    }


    /**
     * page is captured so the reply handler tests the page it asked for, not whatever
     * mPagination.page holds when the reply arrives.
     */
    private void getDataList(final int page) {
        service.getCreditLog(TAG, type, page + "", new CallBack<CreditLogData<CreditLogBean, CreditLogMonthBean>>() {
            @Override
            public void onSuccess(CreditLogData<CreditLogBean, CreditLogMonthBean> result) {
                // Clearing happens only when the page-1 reply arrives, so that reply replaces all
                // earlier rows and later pages append.
                if (page == 1) {
                    mPagination.clear();
                }
                // For example, cur_page 5 with total_page 5 sets end, and viewLoadMore then sends
                // no request.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                }
                if (result.getList_data() != null) {
                    mPagination.addAll(result.getList_data());
                }
                // The empty view is set only when nothing is left after appending, so a short last
                // page keeps the rows already shown.
                if (mPagination.list.size() == 0) {
                    mAdapter.setEmptyView(R.layout.common_empty);
                }
                mAdapter.notifyDataSetChanged();
                mPagination.pageAdd();
                removeFooterView();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // On failure the rows and the page number are kept, so the next load-more retries
                // the same page.
                removeFooterView();
                if (mPagination.list.size() == 0) {
                    mAdapter.setEmptyView(R.layout.common_empty);
                    mAdapter.notifyDataSetChanged();
                }
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }
        });
    }


}
