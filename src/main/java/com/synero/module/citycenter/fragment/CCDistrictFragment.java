/*
 * Shows the items under one parent id in a pull-to-refresh list, with its own row layout and view
 * holder. onCreate reads the title flags and pid from the arguments and then builds the views.
 * Their first refresh sends pid to getAreasData, and the main-thread response replaces
 * mPagination.list with one CityItem per AreasBean, optionally sets the title, and ends both
 * refresh indicators. The adapter reads mPagination.list, so each change to that list is followed
 * by notifyDataSetChanged.
 */
package com.synero.module.citycenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.AreasBean;
import com.synero.module.citycenter.bean.AreasData;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.citycenter.viewholder.CityDistrictViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 街道
 */
public class CCDistrictFragment extends BaseFragment {
    /**
     * Its list is the one handed to the adapter; refresh resets and empties it, and each response
     * refills it.
     */
    private Pagination<CityItem> mPagination = new Pagination<CityItem>();
    private LoadMoreRecycleAdapter<CityItem> moreRecycleAdapter;
    private PullToRefreshRecycleView dataRecycleView;
    private RecyclerView mRecylerView;
    /**
     * Sent with every request; it stays null when the two-argument factory was used or no
     * arguments were set.
     */
    private String pid;
    private boolean isNeedTitle = false;
    private boolean isShowback = false;

    /**
     * Leaves pid out of the arguments, so the requests from this instance carry a null pid.
     */
    public static CCDistrictFragment newInstance(boolean isNeedTitle, boolean isShowback) {
        CCDistrictFragment cityCenterFragment = new CCDistrictFragment();
        Bundle args = new Bundle();
        args.putBoolean("isNeedTitle", isNeedTitle);
        args.putBoolean("isShowback", isShowback);
        cityCenterFragment.setArguments(args);
        return cityCenterFragment;
    }

    /**
     * Use this factory when the list must be scoped to a parent id; the flags mean the same as in
     * the other factory.
     */
    public static CCDistrictFragment newInstance(boolean isNeedTitle, boolean isShowback, String pid) {
        CCDistrictFragment cityCenterFragment = new CCDistrictFragment();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        args.putBoolean("isNeedTitle", isNeedTitle);
        args.putBoolean("isShowback", isShowback);
        cityCenterFragment.setArguments(args);
        return cityCenterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citycenter_areas_fragment);
        // pid must be known before initView() triggers the first request
        if (getArguments() != null) {
            isNeedTitle = getArguments().getBoolean("isNeedTitle");
            isShowback = getArguments().getBoolean("isShowback");
            pid = getArguments().getString("pid");
        }
        // Called after the arguments are read, so the first request already sees pid and the title
        // flags.
        initView();
    }

    private void initView() {
        dataRecycleView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.dataRecycleView);
        mRecylerView = dataRecycleView.getRefreshableView();
        // The adapter is given mPagination.list, the same list getData fills, and draws each entry
        // with CityDistrictViewHolder.
        moreRecycleAdapter = new LoadMoreRecycleAdapter<CityItem>(R.layout.citycenter_district_item, CityDistrictViewHolder.class, mPagination.list);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecylerView.setLayoutManager(linearLayoutManager);
        mRecylerView.setAdapter(moreRecycleAdapter);

        dataRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // The first load starts here, without a pull gesture.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The list is emptied and the adapter told at once, so no stale rows show while the new
        // request runs.
        mPagination.reset();
        mPagination.list.clear();
        moreRecycleAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void viewLoadMore() {
        // Only base behaviour runs; each refresh fetches the full list for pid at once, so nothing
        // more is appended here.
        super.viewLoadMore();
    }

    private void getData() {
        // Each pull repeats the request with the same pid, which is fixed once the fragment is
        // created.
        Observable<DataResult<AreasData>> observable = RetrofitFactory.getRetrofitProxy(1, CityCenterApi.class, false)
                .getAreasData(pid);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AreasData>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final AreasData areasData) {
                        if (areasData != null) {
                            // The title is set only when requested; the left image of the returned
                            // title view shows only when isShowback is true.
                            if (isNeedTitle) setTitleView(areasData.getMtitle()).getLeftImage().setVisibility(isShowback ? View.VISIBLE : View.GONE);
                            // Cleared again so that if two refreshes overlap, the later response
                            // replaces the list instead of appending to it.
                            mPagination.list.clear();
                            for (AreasBean areasbean : areasData.getItems()) {
                                CityItem cItem = new CityItem();
                                cItem.areasBean = areasbean;
                                mPagination.list.add(cItem);
                            }
                            moreRecycleAdapter.notifyDataSetChanged();
                        }
                        // Both indicators end on success, on a null body and on error, so the
                        // pull-to-refresh view does not stay in its loading state.
                        dataRecycleView.onRefreshComplete();
                        dataRecycleView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // After the base handler the message is toasted; the list stays empty
                        // because refresh cleared it before the request.
                        showToast(errorMsg.msg);
                        dataRecycleView.onRefreshComplete();
                        dataRecycleView.onLoadingMoreComplete();
                    }
                });
    }

}
