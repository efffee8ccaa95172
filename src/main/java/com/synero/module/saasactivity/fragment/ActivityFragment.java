/*
 * Shows a paged activity list whose rows live in one adapter, typed by ActivityEntity.type: 0 is
 * an ad banner, 1 is the filter (condition) row, 2 is a pair of items and 3 is a single item. A
 * first-page response rebuilds the header rows through resetData and later pages are appended,
 * with mPage and pageEnd tracking the server's paging. Pull-to-refresh reloads both the ads and
 * page 1, and reaching the last item loads the next page. Choosing tags in ConditionView replaces
 * selectedTagsEntity, whose three tag ids filter every list request, and then reloads page 1.
 * hideConditionView slides the filter panel in and out.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.adapter.ListRecyclerAdapter;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.SelectedTagsEntity;
import com.synero.module.saasactivity.services.ActivityService;
import com.synero.module.saasactivity.util.ActivityConstant;
import com.synero.module.saasactivity.view.ConditionView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表页
 */

public class ActivityFragment extends BaseFragment {
    private ImageView iv_back;
    private ListRecyclerAdapter mAdapter;
    private PullToRefreshRecycleView pullToRefreshRecycleView;
    /**
     * Cached so that resetData can put the ad row back after clearing the list.
     */
    private AdCollection adCollection = null;
    /**
     * Last page number reported by the server, not the page that was requested.
     */
    private int mPage = 1;
    private boolean pageEnd = false;
    private LinearLayout conditionButton;
    private ConditionView conditionView;
    /**
     * Shared by the filter row and the request parameters, and replaced whenever ConditionView
     * reports a new selection.
     */
    private SelectedTagsEntity selectedTagsEntity = new SelectedTagsEntity();

    private boolean needBack = true;

    /**
     * The flag travels in the fragment arguments, so it is still available when the system
     * recreates the fragment.
     */
    public static ActivityFragment newInstance(boolean needBack) {
        ActivityFragment fragment = new ActivityFragment();
        Bundle args = new Bundle();
        args.putBoolean("needBack", needBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, needBack stays true and the back button is shown.
        if (getArguments() != null) {
            needBack = getArguments().getBoolean("needBack", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_main, container, false);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        if (needBack)
            iv_back.setVisibility(View.VISIBLE);
        else
            iv_back.setVisibility(View.GONE);


        conditionButton = (LinearLayout) view.findViewById(R.id.conditionButton);
        conditionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button toggles the panel: a GONE panel slides in, and any other state slides
                // out.
                if (conditionView.getVisibility() == View.GONE) {
                    hideConditionView(false);
                } else {
                    hideConditionView(true);
                }
            }
        });

        // Sets the default state tag label before the entity is placed in the first row.
        selectedTagsEntity.getStateTag().setName("热门");

        pullToRefreshRecycleView = (PullToRefreshRecycleView) view.findViewById(R.id.recyclerView);
        // The adapter starts with just the filter row, so index 0 always exists when the ad
        // callback reads it.
        ActivityEntity activityEntity = new ActivityEntity();
        activityEntity.type = 1;
        activityEntity.conditionEntity = selectedTagsEntity;
        ArrayList<ActivityEntity> list = new ArrayList<>();
        list.add(activityEntity);
        mAdapter = new ListRecyclerAdapter(list);

        conditionView = (ConditionView) view.findViewById(R.id.conditionView);
        conditionView.setTagSelectListener(new ConditionView.TagSelectListener() {
            @Override
            public void success(SelectedTagsEntity tagsEntity) {
                // The new entity reaches the filter row only when the page-1 response calls
                // resetData.
                selectedTagsEntity = tagsEntity;
                loadActivityList(1);
                hideConditionView(true);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullToRefreshRecycleView.getRefreshableView().setLayoutManager(mLayoutManager);
        pullToRefreshRecycleView.getRefreshableView().setAdapter(mAdapter);

        pullToRefreshRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ads and the list are two separate requests that can finish in either order;
                // getAds replaces row 0, and resetData re-adds the cached ad.
                getAds();
                loadActivityList(1);
            }
        });

        pullToRefreshRecycleView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once pageEnd is set, scrolling to the end makes no more requests.
                if (!pageEnd) {
                    loadActivityList(mPage + 1);
                }
            }
        });

        getAds();
        loadActivityList(1);
        return view;
    }

    /**
     * Rebuilds the header rows: the ad row goes at index 0 if an ad has been cached, followed by
     * the filter row. It runs only when a page-1 response arrives, so the old list stays visible
     * until then.
     */
    private void resetData() {
        mAdapter.clear();
        if (adCollection != null) {
            ActivityEntity adentity = new ActivityEntity();
            adentity.type = 0;
            adentity.ads = adCollection;
            mAdapter.add(0, adentity);
        }
        ActivityEntity activityEntity = new ActivityEntity();
        activityEntity.type = 1;
        activityEntity.conditionEntity = selectedTagsEntity;
        mAdapter.add(activityEntity);
    }

    private void getAds() {
        // Only the first returned collection is used. An empty result or a failure keeps whatever
        // ad is already cached and shown.
        HttpService.getAds("Activity_AD", "1201", new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(List<AdCollection> adCollections) {
                if (adCollections.size() > 0) {
                    adCollection = adCollections.get(0);
                    // An existing ad row at index 0 is replaced rather than stacked. If row 0 is
                    // the filter row, the ad is inserted in front of it.
                    int type = mAdapter.get(0).type;
                    if (type == 0) {
                        mAdapter.removeAt(0);
                    }
                    ActivityEntity adentity = new ActivityEntity();
                    adentity.type = 0;
                    adentity.ads = adCollection;
                    mAdapter.add(0, adentity);
                    mAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }

    private void loadActivityList(int page) {

        // Network work runs on a new thread and the result is delivered on the main thread; the
        // three tag ids and the page number become the query.
        RetrofitFactory.getRetrofitProxy(2, ActivityService.class, false)
                .getActvityList(selectedTagsEntity.getStateTag().getId(), selectedTagsEntity.getAreaTag().getId(), selectedTagsEntity.getTagTag().getId(), page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityListDTO>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ActivityListDTO activityListDTO) {
                        // Page 1 replaces the list, and any later page is appended below the
                        // current rows.
                        if (activityListDTO.get_meta().getCurrent_page() == 1) {
                            resetData();
                        }
                        // In style 1, items are paired two per row. For example, 5 items give the
                        // rows (0,1), (2,3) and (4,null). Other styles give one type-3 row per
                        // item.
                        if (ActivityConstant.Style_Activity_Show == 1) {
                            for (int i = 0; i < activityListDTO.getItems().size(); i += 2) {
                                ActivityItemEntity entity1 = activityListDTO.getItems().get(i);
                                ActivityItemEntity entity2 = null;
                                if ((i + 1) < activityListDTO.getItems().size()) {
                                    entity2 = activityListDTO.getItems().get(i + 1);
                                }

                                ActivityEntity entity = new ActivityEntity();
                                entity.type = 2;
                                entity.leftItemEntity = entity1;
                                entity.rightItemEntity = entity2;
                                mAdapter.add(entity);
                            }

                        } else {
                            for (int i = 0; i < activityListDTO.getItems().size(); i++) {
                                ActivityEntity entity = new ActivityEntity();
                                entity.type = 3;
                                entity.leftItemEntity = activityListDTO.getItems().get(i);
                                mAdapter.add(entity);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                        // For example, current_page 3 with page_count 3 sets pageEnd, so the
                        // last-item listener stops loading.
                        mPage = activityListDTO.get_meta().getCurrent_page();
                        pageEnd = (mPage >= activityListDTO.get_meta().getPage_count());
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // Both indicators are stopped on error as well as on completion, so
                        // neither a refresh nor a load-more spinner is left running.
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
    }


    /**
     * With isHide true, the panel slides from its place up by the screen height and then becomes
     * GONE. With false, it is made visible, reset, and slides down from one screen height above to
     * its place. The slide is linear and lasts 300 ms.
     */
    private void hideConditionView(final boolean isHide) {
        float fromXDelta = 0;
        float toXDelta = 0;
        float fromYDelta = -DensityUtil.getHeight(getContext());
        float toYDelta = 0;
        if (isHide) {
            toYDelta = fromYDelta;
            fromYDelta = 0;
        } else {
            // The view must be visible before the animation starts, or the slide-in would not be
            // drawn.
            conditionView.setVisibility(View.VISIBLE);
            conditionView.restView();
        }
        TranslateAnimation animation = new TranslateAnimation(
                fromXDelta, toXDelta,
                fromYDelta, toYDelta);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setStartOffset(0);
        final int finalToYDelta = (int) toYDelta;

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only after the slide-out ends, so the movement stays visible while
                // it runs.
                if (isHide) {
                    conditionView.setVisibility(View.GONE);
                }
                int left = conditionView.getLeft();
                int top = finalToYDelta;
                int width = conditionView.getWidth();
                int height = conditionView.getHeight();
                // Removes the finished animation from the view.
                conditionView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        conditionView.startAnimation(animation);
    }

}
