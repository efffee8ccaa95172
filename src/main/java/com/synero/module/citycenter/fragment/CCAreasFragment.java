/*
 * Shows the areas list in a pull-to-refresh RecyclerView, using a fixed request argument. Creating
 * the fragment inflates the layout and starts a refresh at once, which empties the pagination list
 * and requests AreasData on an io thread. The main-thread callback rebuilds that list with one
 * CityItem per AreasBean, optionally sets the title, and ends both refresh indicators. The adapter
 * reads mPagination.list, so each change to that list is followed by notifyDataSetChanged.
 */
package com.synero.module.citycenter.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.AreasBean;
import com.synero.module.citycenter.bean.AreasData;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.citycenter.viewholder.CityAreasViewHolder;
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
 * 行政区
 */
public class CCAreasFragment extends BaseFragment {
    /**
     * Its list is the one handed to the adapter; refresh resets and empties it, and each response
     * refills it.
     */
    private Pagination<CityItem> mPagination = new Pagination<CityItem>();
    private LoadMoreRecycleAdapter<CityItem> moreRecycleAdapter;
    private PullToRefreshRecycleView dataRecycleView;
    private RecyclerView mRecylerView;
    //UI
    private boolean isNeedTitle = false;
    /**
     * Both flags are read from the arguments in onCreate and used only when a response arrives.
     */
    private boolean isShowback = false;

    /**
     * CityCenterDispatch passes false, false when embedding this fragment and true, true when
     * opening it in its own activity.
     */
    public static CCAreasFragment newInstance(boolean isNeedTitle, boolean isShowback) {
        CCAreasFragment cityCenterFragment = new CCAreasFragment();
        Bundle args = new Bundle();
        args.putBoolean("isNeedTitle", isNeedTitle);
        args.putBoolean("isShowback", isShowback);
        cityCenterFragment.setArguments(args);
        return cityCenterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citycenter_areas_fragment);
        // initView already starts the request before the flags are read. The flags are used only
        // in the response callback, which observeOn delivers on the main thread after onCreate has
        // returned.
        initView();
        if (getArguments() != null) {
            isNeedTitle = getArguments().getBoolean("isNeedTitle");
            isShowback = getArguments().getBoolean("isShowback");
        }
    }

    private void initView() {
        dataRecycleView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.dataRecycleView);
        mRecylerView = dataRecycleView.getRefreshableView();
        // The adapter is given mPagination.list, the same list getData fills.
        moreRecycleAdapter = new LoadMoreRecycleAdapter<CityItem>(R.layout.citycenter_areas_item, CityAreasViewHolder.class, mPagination.list);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecylerView.setBackgroundColor(Color.WHITE);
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
        super.viewLoadMore();
    }

    private void getData() {
        // The argument is the fixed "5"; CCDistrictFragment sends its pid in this place.
        Observable<DataResult<AreasData>> observable = RetrofitFactory.getRetrofitProxy(1, CityCenterApi.class, false)
                .getAreasData("5");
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
