/*
 * Builds the city-services home screen as one vertical list whose rows are CityItem objects in
 * mPagination.list, the same list the CityRecycleAdapter is built over. viewRefresh empties the
 * list, seeds an ad row at index 0 and a weather row at index 1, then starts three requests whose
 * results come back on the main thread in any order. getAds and getWeather fill those two fixed
 * rows in place, while getIcon appends a hot-services row and one row per custom group. initView
 * must run before viewRefresh because the refresh notifies mAdapter, and pull-to-refresh simply
 * calls viewRefresh again. onResume and onPause bracket each visit with timing records that
 * onPause turns into a visit-log dispatch.
 */
package com.synero.module.citycenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.CityRecycleAdapter;
import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.bean.CustomServiceBean;
import com.synero.module.citycenter.bean.WeatherModel;
import com.synero.module.citycenter.constant.CCHostConstant;
import com.synero.module.citycenter.http.CWeatherAESResult;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页 Fragment
 */
public class CCMainFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * Pull-to-refresh container that wraps mRecyclerView; only getIcon's callbacks end its refresh
     * and load-more states.
     */
    private PullToRefreshRecycleView ptr_view;

    private CityRecycleAdapter mAdapter;
    /**
     * Rows are edited here and then the adapter is notified; the code addresses the ad row as
     * index 0 and the weather row as index 1.
     */
    private Pagination<CityItem> mPagination = new Pagination<>();//首页框列表信息.
    /**
     * Counts getIcon calls so that an icon response from an older request can be recognised and
     * dropped.
     */
    private int mIconRequestSeq;

    /**
     * Packs the title-bar flags and text into the fragment arguments, which onCreate reads back.
     */
    public static CCMainFragment newInstance(boolean showTitle, boolean showBack, String title) {
        CCMainFragment fragment = new CCMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("showTitle", showTitle);
        args.putBoolean("showBack", showBack);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // With no arguments at all, no title bar is set up; the defaults below apply only to keys
        // that are missing from a present Bundle.
        if(getArguments() != null){//如果有参数
            boolean showTitle = getArguments().getBoolean("showTitle", true);
            boolean showBack = getArguments().getBoolean("showBack",true);
            String title = getArguments().getString("title", "城市服务");
            if(showTitle) {
                // The back arrow is the title view's left image, so showBack=false hides it while
                // keeping the title text.
                setTitleView(title).getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);//默认显示标题栏、显示返回按钮.
            }
        }
        // initView creates mAdapter, which viewRefresh notifies, so this order is required.
        initView();
        viewRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the entry time under TAG and this screen's dispatch URI; onPause reads both back
        // to build the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21100?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The out time must be set before the bean is built, since the stay time is read from the
        // same record in the next line.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Every time and dispatch value is turned into a String with "" + so the bean gets text
        // fields.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean("" + unique_id, "21100", "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(), "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(), "0", "城市服务", "", "", "", "", "");
        String detailString = JSONUtils.toJson(eventLogBean);
        // The JSON is URL-encoded because it is passed as the detail query parameter of a native
        // dispatch URI.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        // Clears the stored dispatch once the log has been sent, so the next visit starts fresh.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    @Override
    public void viewRefresh() {
        // Both calls run before the fixed rows are added, so old hot and custom rows from a
        // previous refresh are dropped and the ad and weather rows land at 0 and 1.
        mPagination.reset();
        mPagination.clear();
        //1、广告 2、天气 3、热门 4、自定义
        CityItem cityItem = new CityItem();
        cityItem.type = "0";
        mPagination.add( cityItem);

        CityItem cityItem1 = new CityItem();
        cityItem1.type = "1";
        mPagination.add( cityItem1);

        // Shows the empty placeholder rows at once, before any request returns.
        mAdapter.notifyDataSetChanged();

        /**再更新rec数据*/
        //强制重新
        if(mPagination.list.size()>0){
            // Forces CityServiceAdViewHolder to rebuild its pager adapter and dots on the next
            // bind instead of only notifying the old adapter.
            mPagination.list.get(0).adViewPageRefresh = true;
        }
        // The three requests are independent; only getIcon finishes the pull-to-refresh spinner.
        getWeather();
        getAds();
        getIcon();

    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        // The RecyclerView is the refreshable view inside ptr_view, so scrolling and pulling share
        // one widget.
        mRecyclerView = (RecyclerView)ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is built over mPagination.list, so viewRefresh and the fetch callbacks only
        // change that list and then notify.
        mAdapter = new CityRecycleAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
    }

    /**
     * Loads weather for the weather id from the app config and stores the first WeatherModel in
     * row 1.
     */
    private void getWeather() {
        RetrofitFactory.getRetrofitProxy(CCHostConstant.Weather_Host, CityCenterApi.class,false)
                .getWeatherRestful(""+ AppCenter.INSTANCE.appConfig().getWeatherId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<CWeatherAESResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<CWeatherAESResult> mResult) {
                        if (mResult != null ) {
                            // A non-zero code, null data or empty items leaves the weather row
                            // unchanged, so its holder keeps the card hidden.
                            if(mResult.getCode()==0) {
                                List<WeatherModel> result = new ArrayList<WeatherModel>();
                                if (mResult.getData() != null && !TextUtils.isEmpty(mResult.getData().getItems())) {
                                    // The items field arrives as an encrypted string; it is
                                    // decrypted first and the plain text is parsed as a JSON list
                                    // of WeatherModel.
                                    String items = AESUtils.decrypt(mResult.getData().getItems());
                                    List<WeatherModel> type = JSONUtils.fromJson(items, new TypeToken<List<WeatherModel>>(){}.getType());
                                    result.addAll(type);
                                }
                                if (result.size() > 0) {
                                    mPagination.list.get(1).homeWeatherBean = result.get(0);
                                    // Rebinds only the weather row, leaving the other rows as they
                                    // are.
                                    mAdapter.notifyItemChanged(1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Requests ads with the fixed argument "1301" and stores the first AdCollection in row 0.
     */
    private void getAds() {
        RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false)
                .getAdsData("1301")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> result) {
                        if (result.getItems() != null && result.getItems().size() > 0) {
                            AdCollection adCollection = result.getItems().get(0);
                            // A collection without ads leaves row 0 empty, and the ad holder then
                            // hides its pager.
                            if (adCollection.ads != null && adCollection.ads.size() > 0) {
                                // Clamps the interval to at least 3 seconds, e.g. 1 becomes 3 and
                                // 5 stays 5; the ad holder multiplies it by 1000 for milliseconds.
                                mPagination.list.get(0).duration = adCollection.duration >= 3 ? adCollection.duration : 3;
                                mPagination.list.get(0).ads = adCollection;
                                mAdapter.notifyItemChanged(0);
                            }
                        }
                    }
                });
    }

    /**
     * Loads the hot and custom service groups and appends them after the two fixed rows.
     */
    private void getIcon() {
        // Example: two quick pulls give requestSeq 1 and 2; if the first response arrives after
        // the second request starts, 1 != 2 and it is dropped, so the rows are not appended twice.
        final int requestSeq = ++mIconRequestSeq;
        Observable<DataResult<AppListBean>> observableAppCC = RetrofitFactory.getRetrofitProxy(CCHostConstant.CityCenter_Host,CityCenterApi.class).getAppInfoData();
        observableAppCC.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(AppListBean appListBean) {
                        if (requestSeq != mIconRequestSeq) {
                            // A dropped response also skips ending the spinner; the newer
                            // request's callback does that.
                            return;
                        }
                        if (appListBean!=null){
                            CityItem cityItem = new CityItem();
                            cityItem.type = "2";
                            cityItem.hot = appListBean.getHot();
                            // Appended after the ad and weather rows, so the hot row sits at index
                            // 2 and custom rows follow at 3 onward.
                            mPagination.add( cityItem);
                            if (appListBean.getCustom() != null&&appListBean.getCustom().getItems().size()>0){
                                for (CustomServiceBean custom : appListBean.getCustom().getItems()){
                                    CityItem cityCustomItem = new CityItem();
                                    cityCustomItem.type = "3";
                                    cityCustomItem.custom = custom;
                                    mPagination.add( cityCustomItem);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // Called on success and on error alike, so the spinner stops whatever the
                        // outcome.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Base error handling runs first, then the spinners are stopped so a
                        // failed refresh does not leave them running.
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });

    }


}
