/*
 * Lists the user's credit-mall exchange orders page by page. A Pagination object holds the page
 * counter, the end flag and the item list that the adapter is built over. viewRefresh starts again
 * from the first page, and viewLoadMore asks for the next page until the end flag is set; both go
 * through getHttpOrders. A separate request fills the description text, and tapping a row opens
 * the order detail screen with that order's id.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallNoteBean;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.CreditMallOrderViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 积分商城订单列表
 */
public class PersonalCreditMallOrderActivity extends BaseWiseActivity {
    private LoadMoreRecycleAdapter<CreditMallOrdersBean> mAdapter;
    /**
     * Its list is passed to the adapter, and every change to it in the success callback is
     * followed by notifyDataSetChanged.
     */
    private Pagination<CreditMallOrdersBean> mPagination = new Pagination<CreditMallOrdersBean>();

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private TextView tv_huodongshuoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_orders);

        setTitleView("兑换记录");

        initView();

        // The first page is loaded through the same path a pull-to-refresh takes.
        viewRefresh();

        getHttpSetting();
    }

    private void initView() {
        tv_huodongshuoming = (TextView) findViewById(R.id.tv_huodongshuoming);
        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<CreditMallOrdersBean>(
                R.layout.personal_creditmall_orders_item, CreditMallOrderViewHolder.class, mPagination.list);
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

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CreditMallOrdersBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CreditMallOrdersBean> adapter, View view, CreditMallOrdersBean object, int position) {
                Intent intent = new Intent(getActivity(), PersonalCreditMallOrderDetailActivity.class);
                // The id is read from mPagination.list at the clicked position, the same list the
                // adapter was built over.
                intent.putExtra("order_id", mPagination.list.get(position).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The page state and the list are reset before the request, so a refresh starts from an
        // empty list rather than appending to old rows.
        mPagination.reset();
        mPagination.clear();
        getHttpOrders();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once the end flag is set, reaching the end of the list sends no further request.
        if (!mPagination.end) {
            getHttpOrders();
        }
    }

    private void getHttpOrders() {
        showDialog();
        Observable<DataResult<MetaData<CreditMallOrdersBean>>> observable =
                RetrofitFactory.getRetrofitProxy(HostConstant.App_Host, PersonalApi.class).getCreditMallOrders("" + mPagination.page);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CreditMallOrdersBean>>(getContext()) {

                    @Override
                    protected void onHandleSuccess(MetaData<CreditMallOrdersBean> result) {
                        dismissDialog();

                        // When the page counter is 1, the list is cleared before adding, so a
                        // first-page response replaces the rows instead of appending to them.
                        if (mPagination.page == 1) {
                            mPagination.clear();
                        }
                        // The end flag is set when the server's current page reaches its page
                        // count, for example page 3 of 3.
                        if (result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (null != result.getItems() && result.getItems().size() > 0) {
                            mPagination.addAll(result.getItems());
                        }
                        mAdapter.notifyDataSetChanged();

                        // The page counter advances only on success, so after an error the next
                        // load-more asks for the same page again.
                        mPagination.pageAdd();
                        // Both indicators are stopped because this one callback serves both a
                        // pull-to-refresh and a load-more.
                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();

                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();

                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();
                    }
                });
    }

    /**
     * Fetches the description text independently of the order list; on failure the text view is
     * left unchanged and the error goes only to the base handler.
     */
    private void getHttpSetting() {
        Observable<DataResult<CreditMallNoteBean>> observable =
                RetrofitFactory.getRetrofitProxy(HostConstant.App_Host, PersonalApi.class).getCreditMallSettingNote();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallNoteBean>(getContext()) {

                    @Override
                    protected void onHandleSuccess(CreditMallNoteBean result) {
                        tv_huodongshuoming.setText(result.getJieshao_note());
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }


    @Override
    protected LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView) {
        // Sets a vertical linear layout for the order rows and returns the manager to the caller.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        return linearLayoutManager;
    }
}
