/*
 * Shows the main activity list: a pull-to-refresh recycler holding an optional ad row, a filter
 * condition row, then activity rows loaded page by page. initView wires the views and listeners,
 * then starts getAds and loadActivityList(1) together. Both results arrive on the main thread and
 * edit the same adapter, in either order. selectedTagsEntity is shared by the condition row, the
 * filter panel and the request parameters, while mPage and pageEnd drive load-more. onResume and
 * onPause record visit times and dispatch a visit log.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ActivityMainFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private ListRecyclerAdapter mAdapter;
    /**
     * Last ad collection received, kept so resetData can put the ad row back at index 0 when page
     * 1 reloads.
     */
    private AdCollection adCollection = null;
    /**
     * Page last loaded, as reported by the server rather than as requested; load-more asks for
     * mPage + 1.
     */
    private int mPage = 1;
    /**
     * Becomes true once the loaded page reaches the server's page count, and stops load-more
     * requests.
     */
    private boolean pageEnd = false;
    private ImageButton ib_barcode;
    private ImageView iv_back;
    private ConditionView conditionView;

    private LinearLayout conditionButton;
    /**
     * Sent as the filter ids and shown by the condition row. The panel replaces it with a new
     * object, and only rows rebuilt by resetData pick that object up.
     */
    private SelectedTagsEntity selectedTagsEntity = new SelectedTagsEntity();
    private boolean needBack = true;
    /**
     * The dispatcher passes true when it opens this fragment in its own activity, and false when a
     * caller embeds it.
     */
    public static ActivityMainFragment newInstance(boolean needBack) {
        ActivityMainFragment fragment = new ActivityMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("needBack",needBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needBack must be read before initView, because initView sets the back arrow's visibility
        // from it; it stays true when no arguments were set.
        if(getArguments()!=null) {
            needBack = getArguments().getBoolean("needBack",true);
        }
        setContentView(R.layout.activity_fragment_main);
        initView();
    }

    private void initView(){
        iv_back = (ImageView) getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });

        if(needBack) {
            iv_back.setVisibility(View.VISIBLE);
        }else
        {
            iv_back.setVisibility(View.GONE);
        }

        ib_barcode = (ImageButton) getContentView().findViewById(R.id.ib_barcode);
        ib_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://qrcode/?act=index", getContext());
            }
        });

        conditionButton = (LinearLayout)getContentView().findViewById(R.id.conditionButton);

        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A GONE panel slides in; any other visibility slides it out.
                if(conditionView.getVisibility() == View.GONE){

                    hideConditionView(false);
                }else
                {
                    hideConditionView(true);
                }
            }
        });
        // Only the state tag's display name is set here, so the first request sends whatever ids
        // fresh TagEntity objects hold.
        selectedTagsEntity.getStateTag().setName("热门");

        ptr_view = (PullToRefreshRecycleView)getContentView().findViewById(R.id.ptr_view);
        // The list starts with just the condition row, so the filter bar shows before any response
        // arrives.
        ActivityEntity conditionEntity = new ActivityEntity();
        conditionEntity.type = ListRecyclerAdapter.VIEW_TYPE_CONDITION;
        conditionEntity.conditionEntity = selectedTagsEntity;
        ArrayList<ActivityEntity> data = new ArrayList<>();
        data.add(conditionEntity);

        mAdapter = new ListRecyclerAdapter(data);
        conditionView = (ConditionView)getContentView().findViewById(R.id.conditionView);
        conditionView.setTagSelectListener(new ConditionView.TagSelectListener() {
            @Override
            public void success(SelectedTagsEntity entity) {
                // Loading page 1 makes resetData rebuild the condition row around the new object,
                // so the bar shows the new choice.
                selectedTagsEntity = entity;
                loadActivityList(1);
                hideConditionView(true);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ptr_view.getRefreshableView().setLayoutManager(linearLayoutManager);
        ptr_view.getRefreshableView().setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ads and page 1 are requested together and may finish in either order; getAds
                // copes by replacing any ad row already present.
                getAds();
                loadActivityList(1);
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // For example, after page 2 of 3 has loaded, mPage is 2 and pageEnd false, so page
                // 3 is requested. Once page 3 loads, pageEnd turns true and later scrolls to the
                // end request nothing.
                if (!pageEnd)
                    loadActivityList(mPage + 1);
            }
        });



        getAds();
        loadActivityList(1);

    }

    /**
     * Drops every row and puts the headers back, the ad row first when a collection is known and
     * then the condition row. Item rows therefore start at index 1 or 2.
     */
    private void resetData(){
        mAdapter.clear();
        if (adCollection!=null){
            ActivityEntity adentity = new ActivityEntity();
            adentity.type = ListRecyclerAdapter.VIEW_TYPE_AD;
            adentity.ads = adCollection;
            mAdapter.add(0,adentity);
        }
        ActivityEntity conditionEntity = new ActivityEntity();
        conditionEntity.type = ListRecyclerAdapter.VIEW_TYPE_CONDITION;
        conditionEntity.conditionEntity = selectedTagsEntity;
        mAdapter.add(conditionEntity);
    }

    private void getAds(){
        Observable<DataResult<MetaData<AdCollection>>> obAds = RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false)
                .getAdsData("1201");

        obAds.subscribeOn(Schedulers.io())  //RxJava线程调度器，io()获取常规的操作，异步阻塞IO的Scheduler
                .observeOn(AndroidSchedulers.mainThread()) //在主线程观察结果，保证结果运行在UI线程中
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> collectionMetaData) {

                        // Only the first collection is used; a missing or empty list leaves the
                        // current rows alone.
                        if(collectionMetaData.getItems() != null &&collectionMetaData.getItems().size() > 0) {
                            adCollection = collectionMetaData.getItems().get(0);
                            // The adapter always holds at least the condition row, so index 0
                            // exists. An ad row already placed by resetData is removed so there is
                            // never more than one.
                            if(mAdapter.get(0).type == ListRecyclerAdapter.VIEW_TYPE_AD){
                                mAdapter.removeAt(0);
                            }
                            ActivityEntity adentity = new ActivityEntity();
                            adentity.type = ListRecyclerAdapter.VIEW_TYPE_AD;
                            adentity.ads = adCollection;
                            mAdapter.add(0,adentity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void loadActivityList(int page){

        ActivityService activityService = RetrofitFactory.getRetrofitProxy(2, ActivityService.class, false);

        // Filter ids go in the order state, area, tag, followed by the requested page.
        Observable<DataResult<ActivityListDTO>> map = activityService.getActvityList(selectedTagsEntity.getStateTag().getId(),selectedTagsEntity.getAreaTag().getId(),selectedTagsEntity.getTagTag().getId(),page);
        map.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityListDTO>( getActivity()) {
                    @Override
                    protected void onHandleSuccess(ActivityListDTO activityListDTO) {
                        // A first page means a pull-to-refresh or a new filter, so the old rows
                        // are dropped and the headers rebuilt before adding; later pages append.
                        if (activityListDTO.get_meta().getCurrent_page() == 1) { //刷新是都是第一页数据
                            resetData();
                        }
                        // In this style two items share a row. For 5 items j runs 0, 2, 4, giving
                        // rows (0,1), (2,3) and (4,null), so the right item is null when the count
                        // is odd.
                        if(ActivityConstant.Style_Activity_Show == 1) {
                            for (int j = 0; j < activityListDTO.getItems().size(); j = j + 2) {
                                ActivityItemEntity leftItemEntity = activityListDTO.getItems().get(j);
                                ActivityItemEntity rightItemEntity = null;
                                if (j + 1 < activityListDTO.getItems().size())
                                    rightItemEntity = activityListDTO.getItems().get(j + 1);
                                ActivityEntity entity = new ActivityEntity();
                                entity.type = ListRecyclerAdapter.VIEW_TYPE_LIST;
                                entity.leftItemEntity = leftItemEntity;
                                entity.rightItemEntity = rightItemEntity;
                                mAdapter.add(entity);
                            }
                        }else
                        {
                            // In the other style each item gets a row of its own, filling only the
                            // left side.
                            for (int j = 0; j < activityListDTO.getItems().size(); j++) {
                                ActivityEntity entity = new ActivityEntity();
                                entity.type = ListRecyclerAdapter.VIEW_TYPE_LIST_ONLY;
                                entity.leftItemEntity = activityListDTO.getItems().get(j);
                                mAdapter.add(entity);
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        // For example, a current page of 3 with a page count of 3 sets pageEnd,
                        // and load-more stops.
                        mPage = activityListDTO.get_meta().getCurrent_page();
                        pageEnd = mPage >= activityListDTO.get_meta().getPage_count();

                    }

                    // Both spinners are stopped so neither stays visible after a failure; mPage
                    // and pageEnd are kept, so the same page can be requested again.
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
    }

     /**
      * Slides the panel vertically between its place and a point above it by the value
      * DensityUtil.getHeight returns. If that value is 1920, showing animates from -1920 to 0 and
      * hiding from 0 to -1920.
      */
     private void hideConditionView(final boolean hidden){
         float start = -DensityUtil.getHeight(getContext());
         float end = 0.0f;
         if(hidden) {
             end = start;
             start = 0.0f;
         }else
         {
             // The panel is made visible and reset before it slides in, so it enters showing its
             // initial state.
             conditionView.setVisibility(View.VISIBLE);
             conditionView.restView();
         }
         TranslateAnimation mMoveAnim = new TranslateAnimation(0,0,start,end);
         mMoveAnim.setInterpolator(new LinearInterpolator());
         mMoveAnim.setDuration(300);
         mMoveAnim.setStartOffset(0);
         final float finalEnd = end;
         mMoveAnim.setAnimationListener(new Animation.AnimationListener() {
             @Override
             public void onAnimationStart(Animation animation) {

             }

             @Override
             public void onAnimationRepeat(Animation animation) {

             }

             @Override
             public void onAnimationEnd(Animation animation) {
                 // Only hiding ends with the panel GONE; clearing the animation then leaves a
                 // shown panel at its layout position.
                 if(hidden)
                     conditionView.setVisibility(View.GONE);

                 int left = conditionView.getLeft();
                 int top = (int)finalEnd;
                 int width = conditionView.getWidth();
                 int height = conditionView.getHeight();

                 conditionView.clearAnimation();

             }
         });
         conditionView.startAnimation(mMoveAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the entry time under TAG and this screen's own dispatch URI for the visit log
        // built in onPause.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41100?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit time is stored before the log is built, so the stay time read below covers the
        // whole visit.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);

    // Times and dispatch URIs are turned into strings with +"", so a null value becomes the text
    // "null" in the log.
    NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean(unique_id+"",
                "41100",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG)+"",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG)+"",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)+"",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch()+"",
                "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch()+"",
                "0",
                "活动","","","","","");

        String detailString = JSONUtils.toJson(eventLogBean);

        // The JSON is URL-encoded to fit as a query value; the one-argument URLEncoder.encode uses
        // the platform's default charset.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail="+ URLEncoder.encode(detailString));

        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
