/*
 * Lists one tab of the user's activities: tabType from the fragment arguments selects the favorite
 * endpoint for 1 and the joined endpoint otherwise. Refresh loads page 1 and reaching the last
 * item loads mPage + 1 unless pageEnd is set. Both endpoints feed loadSuccess, which clears on
 * page 1, appends one row per item, and updates mPage and pageEnd from the response meta. Tapping
 * a row passes the item's URL to Dispatcher.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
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

public class MyActivityFragment extends BaseFragment {



    /**
     * The same key is written by MyActivity when it builds each tab's arguments.
     */
    public static String MYFRAGMENT_TAB_PARAMS_TYPE = "MYFRAGMENT_TAB_PARAMS_TYPE";
    private MyListRecycleAdapter mAdapter;
    private PullToRefreshRecycleView pullToRefreshRecycleView;
    private int mPage = 1;
    private boolean pageEnd = false;
    /**
     * Defaults to 0, the joined list, when no argument is given.
     */
    private int tabType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int tab = getArguments().getInt(MYFRAGMENT_TAB_PARAMS_TYPE, 0);
            tabType = tab;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_fragment, container, false);
        // The adapter starts empty; rows are added only in loadSuccess.
        mAdapter = new MyListRecycleAdapter(null);
        pullToRefreshRecycleView = (PullToRefreshRecycleView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullToRefreshRecycleView.getRefreshableView().setLayoutManager(mLayoutManager);
        pullToRefreshRecycleView.getRefreshableView().setAdapter(mAdapter);

        pullToRefreshRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadActivityList(1);
            }
        });

        pullToRefreshRecycleView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!pageEnd) {
                    loadActivityList(mPage + 1);
                }
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MyActivityEntity>() {
            @Override
            public void onItemClick(EfficientAdapter<MyActivityEntity> adapter, View view, MyActivityEntity object, int position) {
                // Rows with no itemEntity do nothing when tapped.
                if (object.itemEntity != null) {
                    Dispatcher.dispatch(object.itemEntity.getUrl(), getContext());
                }
            }
        });


        loadActivityList(1);
        return view;
    }


    private void loadActivityList(int page) {
        // Only 1 selects favorites; 0 and every other value load the joined list. The page number
        // is sent as a string.
        switch (tabType) {
            case 1://已收藏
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
                                // Stops both the refresh and load-more indicators, because the
                                // same observer serves both kinds of load.
                                pullToRefreshRecycleView.onRefreshComplete();
                                pullToRefreshRecycleView.onLoadingMoreComplete();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                pullToRefreshRecycleView.onRefreshComplete();
                                pullToRefreshRecycleView.onLoadingMoreComplete();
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
                                pullToRefreshRecycleView.onRefreshComplete();
                                pullToRefreshRecycleView.onLoadingMoreComplete();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                pullToRefreshRecycleView.onRefreshComplete();
                                pullToRefreshRecycleView.onLoadingMoreComplete();
                            }
                        });
                break;
        }
    }

    private void loadSuccess(ActivityListDTO activityListDTO) {
        // A first-page response replaces the list, while later pages are appended.
        if (activityListDTO.get_meta().getCurrent_page() == 1) {
            mAdapter.clear();
        }
        for (int i = 0; i < activityListDTO.getItems().size(); i++) {
            ActivityItemEntity entity1 = activityListDTO.getItems().get(i);
            MyActivityEntity entity = new MyActivityEntity();
            // Every row built here is type 1 and holds one item.
            entity.type = 1;
            entity.itemEntity = entity1;
            mAdapter.add(entity);
        }

        mAdapter.notifyDataSetChanged();
        // mPage comes from the server's reply. For example, current_page 2 with page_count 2 sets
        // pageEnd, so the last-item listener makes no further requests.
        mPage = activityListDTO.get_meta().getCurrent_page();
        pageEnd = (mPage >= activityListDTO.get_meta().getPage_count());
    }

    private void loadFail() {

    }

}
