/*
 * Shows one tab of the user's activity list as a paged RecyclerView with pull-to-refresh. The tab
 * number given to newInstance picks the endpoint in loadActivityList: 1 requests getFavorite and
 * any other value requests getJoined. Pulling to refresh and reaching the last item both call
 * loadActivityList, and its success path runs loadSuccess. loadSuccess fills mPagination's list,
 * the same list object the adapter was built with, and then notifies the adapter. mPagination is
 * the shared state: its page number picks the next request and its end flag stops further loads.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.adapter.MyListRecycleAdapter;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.MyActivityEntity;
import com.synero.module.saasactivity.services.ActivityService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActivityMyFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private MyListRecycleAdapter mAdapter;
    /**
     * Holds the loaded entries, the next page number and the end flag, and is shared by the scroll
     * listener, the request code and loadSuccess.
     */
    private Pagination<MyActivityEntity> mPagination = new Pagination<>();
    private int tabType = 0;

    /**
     * Stores the tab number in the arguments under "type", so onCreate reads it back even when the
     * fragment is recreated from its arguments.
     */
    public static ActivityMyFragment newInstance(int type) {
        ActivityMyFragment fragment = new ActivityMyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabType = getArguments().getInt("type", 0);
        }
        // initView finds its views through getContentView, so the layout must be set first.
        setContentView(R.layout.activity_my_fragment);
        initView();
    }

    private void initView(){

        ptr_view = (PullToRefreshRecycleView)getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new MyListRecycleAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pagination state is reset before page 1 is requested, and loadSuccess clears the
                // list again when page 1 arrives.
                mPagination.reset();
                loadActivityList(1);
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once loadSuccess has marked the last page, reaching the bottom sends no request.
                // Otherwise the request uses the page number held in mPagination, on which
                // loadSuccess calls pageAdd after each batch.
                if (!mPagination.end) {
                    loadActivityList(mPagination.page);
                }
            }
        });


        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MyActivityEntity>() {
            @Override
            public void onItemClick(EfficientAdapter<MyActivityEntity> parent, View v, MyActivityEntity item, int position) {
                // Entries without an item entity are ignored; otherwise the item's URL goes to
                // Dispatcher with this fragment's context.
                if (item.itemEntity != null) {
                    Dispatcher.dispatch(item.itemEntity.getUrl(), getContext());
                }
            }
        });
        loadActivityList(1);
    }

    /**
     * The request runs on a new thread and its callbacks run on the main thread, where the views
     * and adapter are touched. The two branches differ only in the endpoint. Each one stops the
     * refresh and load-more indicators in both onHandleError and onComplete, so the indicators
     * stop whether the call fails or finishes.
     */
    private void loadActivityList(int page){
        switch (tabType){
            case 1:
                RetrofitFactory.getRetrofitProxy(2, ActivityService.class, true).getFavorite(String.valueOf(page))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<ActivityListDTO>(getActivity()) {
                            @Override
                            protected void onHandleSuccess(ActivityListDTO activityListDTO) {
                                loadSuccess(activityListDTO);
                            }

                            @Override
                            protected void onHandleError(ErrorMsg errorMsg) {
                                super.onHandleError(errorMsg);
                                ptr_view.onRefreshComplete();
                                ptr_view.onLoadingMoreComplete();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                ptr_view.onRefreshComplete();
                                ptr_view.onLoadingMoreComplete();
                            }
                        });
                break;
            default:
                RetrofitFactory.getRetrofitProxy(2, ActivityService.class, true).getJoined(String.valueOf(page))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<ActivityListDTO>(getActivity()) {
                            @Override
                            protected void onHandleSuccess(ActivityListDTO activityListDTO) {
                                loadSuccess(activityListDTO);
                            }

                            @Override
                            protected void onHandleError(ErrorMsg errorMsg) {
                                super.onHandleError(errorMsg);
                                ptr_view.onRefreshComplete();
                                ptr_view.onLoadingMoreComplete();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                ptr_view.onRefreshComplete();
                                ptr_view.onLoadingMoreComplete();
                            }
                        });
                break;

        }

    }

    /**
     * Applies one page of results. When current_page is 1 the list is emptied first, so a refresh
     * replaces the old entries instead of appending to them. The end flag is set once current_page
     * reaches page_count: page 3 of 3 ends the list, and so does page 1 when page_count is 0. Each
     * item is wrapped in a MyActivityEntity of type 1, and the adapter is notified once for the
     * whole batch.
     */
    private void loadSuccess(ActivityListDTO result){
        if (result.get_meta().getCurrent_page() == 1) {
            mPagination.clear();
        }
        if (result.get_meta().getCurrent_page() >= result.get_meta().getPage_count()) {
            mPagination.end();
        }

        for (int i = 0; i < result.getItems().size(); i++) {
            ActivityItemEntity itemEntity = result.getItems().get(i);
            MyActivityEntity entity = new MyActivityEntity();
            entity.type = 1;
            entity.itemEntity = itemEntity;

            mPagination.add(entity);
        }
        mAdapter.notifyDataSetChanged();
        // pageAdd is called only here, after a successful page, so a failed request leaves the
        // page number unchanged for the next attempt.
        mPagination.pageAdd();
    }
}
