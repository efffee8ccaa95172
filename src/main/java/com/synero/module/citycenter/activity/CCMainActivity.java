/*
 * Shows a pull-to-refresh vertical list backed by a Pagination whose list is shared with
 * CityRecycleAdapter. Each refresh rebuilds two fixed placeholder rows, index 0 for ads and index
 * 1 for weather, and then fires three independent requests. The weather and ad callbacks fill
 * those placeholder rows in place. The app list callback appends a hot row plus one row per custom
 * service, and only that callback ends the refresh and load-more states. When the activity is
 * hosted inside a parent activity, it skips its own title and forwards key presses to the parent.
 */
package com.synero.module.citycenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.CityRecycleAdapter;
import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.bean.CustomServiceBean;
import com.synero.module.citycenter.bean.WeatherModel;
import com.synero.module.citycenter.http.HttpService;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.List;

public class CCMainActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private CityRecycleAdapter mAdapter;
    /**
     * The adapter is handed this list at creation, so the rows it shows are this list's entries,
     * and every change below is followed by an adapter notify call.
     */
    private Pagination<CityItem> mPagination = new Pagination<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A null parent means the activity runs on its own, so it sets its own title; when
        // embedded, the host is left to supply the title.
        if (getParent() == null) {
            setTitleView("城市服务");
        }
        initView();
        // The first load takes the same path as a pull-to-refresh gesture.
        viewRefresh();
    }

    private void initView() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // initView runs after the field initializer, so mPagination.list already exists when the
        // adapter receives it.
        mAdapter = new CityRecycleAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reruns the whole rebuild, including all three requests.
                CCMainActivity.this.viewRefresh();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // Starting from an empty list puts the placeholders at indexes 0 and 1, which getAds and
        // getWeather later write to by index.
        mPagination.reset();
        mPagination.clear();

        // 第0项放广告，第1项放天气
        CityItem title = new CityItem();
        title.type = "0";
        mPagination.add(title);

        CityItem icon = new CityItem();
        icon.type = "1";
        mPagination.add(icon);

        // Notifying here shows the two empty placeholder rows before any response arrives.
        mAdapter.notifyDataSetChanged();
        // The size check always passes at this point because two rows were just added; the flag is
        // set on the ad row.
        if (mPagination.list.size() > 0) {
            mPagination.list.get(0).adViewPageRefresh = true;
        }
        // The three requests are issued in this order, but their callbacks may arrive in any
        // order, so each one touches only its own rows.
        getWeather();
        getAds();
        getIcon();
    }

    private void getWeather() {
        HttpService.getWeatherRestful(TAG, new CallBack<List<WeatherModel>>() {
            @Override
            public void onSuccess(List<WeatherModel> weatherModels) {
                // An empty list leaves the weather row as it was; otherwise only the first model
                // is used.
                if (weatherModels.size() > 0) {
                    WeatherModel model = weatherModels.get(0);
                    mPagination.list.get(1).homeWeatherBean = model;
                    mAdapter.notifyItemChanged(1);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
            }
        });
    }

    private void getAds() {
        com.synero.module.ad.http.HttpService.getAds(TAG, "1301", new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(List<AdCollection> adCollections) {
                if (adCollections.size() > 0) {
                    AdCollection adCollection = adCollections.get(0);
                    // Ads are applied only when the first collection holds at least one ad. The
                    // duration has a floor of 3: a duration of 1 becomes 3, while 5 stays 5.
                    if (adCollection.ads != null && adCollection.ads.size() > 0) {
                        mPagination.list.get(0).duration = adCollection.duration >= 3 ? adCollection.duration : 3;
                        mPagination.list.get(0).ads = adCollection;
                        mAdapter.notifyItemChanged(0);
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
            }
        });
    }


    private void getIcon() {
        com.synero.module.citycenter.http.HttpService.getAppList(TAG, new CallBack<AppListBean>() {
            @Override
            public void onSuccess(AppListBean appListBean) {

                // Only a non-null bean appends rows; they go after the two placeholders, with the
                // hot row first and then the custom rows in server order.
                if (appListBean != null) {
                    CityItem hotItem = new CityItem();
                    hotItem.type = "2";
                    hotItem.hot = appListBean.getHot();
                    mPagination.add(hotItem);

                    // Custom rows are added only when the custom block exists and has items.
                    if (appListBean.getCustom() != null && appListBean.getCustom().getItems().size() > 0) {
                        for (CustomServiceBean serviceBean : appListBean.getCustom().getItems()) {
                            CityItem customItem = new CityItem();
                            customItem.type = "3";
                            customItem.custom = serviceBean;
                            mPagination.add(customItem);
                        }
                    }
                    // A full notify is used because several rows were appended at once.
                    mAdapter.notifyDataSetChanged();
                    mRefreshListView.onRefreshComplete();
                    mRefreshListView.onLoadingMoreComplete();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // On failure the refresh and load-more states still end, so the pull gesture does
                // not stay in its loading state.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When embedded, key events go to the parent activity, whose result is returned; otherwise
        // the default handling applies.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
