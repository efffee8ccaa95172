/*
 * Shows a paginated list of reward records for the id passed in the "id" extra. Pull-to-refresh
 * resets the pagination and reloads, and reaching the last item loads the next page unless the
 * pagination is marked ended. Each getData call asks ShaiBarApi.getRewardList for 20 items on the
 * IO thread. Back on the main thread, the items are added to mPagination.list, which the adapter
 * shares, and the page number advances.
 */
package com.synero.module.shaibar.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.viewholder.ShaiBarRewardDetailViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShaiBarRewardDetailActivity extends BaseWiseActivity {

    /**
     * Its list is the adapter's backing list, so items change in place and each change needs
     * notifyDataSetChanged.
     */
    private Pagination<RewardPersonBean> mPagination = new Pagination<>();
    private PullToRefreshRecycleView rewardDetailRecycleView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<RewardPersonBean> moreRecycleAdapter;
    private ImageView common_title_left_img;
    private String id_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_reward_detail_activity);

        // Read before initView, because initView starts the first load.
        id_2 = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        common_title_left_img = (ImageView) findViewById(R.id.common_title_left_img);
        common_title_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rewardDetailRecycleView = (PullToRefreshRecycleView) findViewById(R.id.rewardDetailRecycleView);
        mRecyclerView = rewardDetailRecycleView.getRefreshableView();
        moreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_reward_detail_item, ShaiBarRewardDetailViewHolder.class, mPagination.list);
        initVerticalRecycleView(mRecyclerView);
        mRecyclerView.setAdapter(moreRecycleAdapter);

        rewardDetailRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        rewardDetailRecycleView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The list is not cleared here; the success handler clears it when the response arrives
        // while the page is 1.
        mPagination.reset();
        getData(id_2);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once end() has been called, last-item events send no more requests.
        if (!mPagination.end) {
            getData(id_2);
        }
    }

    private void getData(String id) {
        // The dialog shown per request is dismissed in both the success and the error handler.
        showDialog();

        // The page number is sent as a string with a fixed page size of "20"; the first argument
        // "41300" is passed as given.
        Observable<DataResult<MetaData<RewardPersonBean>>> observable = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.SHAIBAR_CREDIT_HOST,
                ShaiBarApi.class, false).getRewardList("41300", id, "" + mPagination.page, "20");
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<RewardPersonBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<RewardPersonBean> result) {
                        dismissDialog();
                        if (result != null) {
                            if (mPagination.page == 1) {
                                mPagination.list.clear();
                            }
                            // For example, current_page 3 with page_count 3 marks the end; a
                            // page_count of 0 ends after the first response.
                            if (result.get_meta().current_page >= result.get_meta().page_count) {
                                mPagination.end();
                            }
                            if (result.getItems() != null) {
                                mPagination.list.addAll(result.getItems());
                            }
                            moreRecycleAdapter.notifyDataSetChanged();
                            // The page only advances after a non-null success, so a failed request
                            // retries the same page next time.
                            mPagination.pageAdd();
                            rewardDetailRecycleView.onLoadingMoreComplete();
                            rewardDetailRecycleView.onRefreshComplete();
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // On error, both loading indicators stop while the list and the page
                        // number stay unchanged.
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        rewardDetailRecycleView.onLoadingMoreComplete();
                        rewardDetailRecycleView.onRefreshComplete();
                    }
                });
    }
}
