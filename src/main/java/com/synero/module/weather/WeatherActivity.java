/*
 * Shows one swipeable page per city with current weather, a forecast trend and air quality, plus a
 * row of dots and a title that follow the selected page. Loading starts in viewRefresh: if the
 * city table is empty it is fetched once and stored, then the local city id is read from
 * preferences and extra city ids are gathered. Logged-in users get the extra ids from the server,
 * other users from preferences, and one weather request is made for the joined id list. Each
 * result rebuilds every page, stores it in mViewLists and serves it through the inner pager
 * adapter. The settings screen is opened for a result, and a RESULT_OK reloads the data and jumps
 * to the last page. onResume and onPause record visit times and send a visit log.
 */
package com.synero.module.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.weather.database.CityData;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.FutureWeatherData;
import com.synero.module.weather.model.InitCityModel;
import com.synero.module.weather.model.WeatherModel;
import com.synero.module.weather.view.TrendView;
import com.synero.module.weather.view.WeatherHeaderLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @描 述 ：天气主窗口，显示天气情况，支持多个天气显示切换。
 */
public class WeatherActivity extends BaseWiseActivity {
    /**
     * Labels drawn under the air-quality bar, one per 100 AQI. When the AQI is above 500, the last
     * label is shown as "500+" instead.
     */
    private static final String[] INDEX = {"0", "100", "200", "300", "400", "500"};
    /**
     * 各组天气对应的背景颜色
     */
    private static final int BG_COLOR[] = {R.color.weather_bg_fog, R.color.weather_bg_rain, R.color.weather_bg_sand,
            R.color.weather_bg_shade, R.color.weather_bg_snow, R.color.weather_bg_sun,
            R.color.weather_bg_unknow};
    /**
     * 每组图片使用的statue码
     */
    private static final int BG_STATUE[][] = {{21},
            {4, 5, 6, 7, 8, 9, 10, 11, 12},
            {18, 19, 20, 22},
            {2},
            {13, 14, 15, 16, 17},
            {1, 3},
            {999}
    };
    /**
     * Title bar whose text is set to the city name of the selected page; its background is made
     * transparent while pages are shown.
     */
    private CommonTitle mCommonTitle;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Last list returned by the weather request, or null until the first success; the settings
     * button and setBackground both check it.
     */
    private List<WeatherModel> mWeatherModels;
    /**
     * One dot per page, in the same order as mViewLists; the dot for the selected page uses
     * weather_point1 and the others use weather_point2.
     */
    private List<ImageView> mPointImage;
    /**
     * Pages that back the pager adapter; they are cleared and refilled on every build.
     */
    private ArrayList<View> mViewLists;
    private LinearLayout mTopLayout;
    private ImageView img_weather;
    /**
     * Extra city ids. getSelectCitiesIds builds them as a comma-led list, so codes A and B give
     * ",A,B".
     */
    private String addCityIds = "";
    /**
     * Set on a RESULT_OK from settings and used once by buildViewPager to select the last page,
     * then reset to false.
     */
    private boolean isLast;
    /**
     * Page selected most recently, reapplied by setBackground when settings returns without
     * RESULT_OK.
     */
    private int mIndex;
    /**
     * Background image URL of the page last matched in image mode; passed to the settings screen.
     */
    private String bg_url = "";
    private Context mContext;
    private String localCityId;
    /**
     * Label row of the page built most recently; each page's own row is filled during its build.
     */
    private LinearLayout layout_3 = null;
    private CityData cityData;

    /**
     * Builds a title with a white back icon and a transparent background, binds the views and
     * starts loading through viewRefresh. mContext is assigned after the listener is created, but
     * it is only read later when clicks or callbacks run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setLeftImageBg(R.drawable.ic_back_white);
        mCommonTitle.setTitleTextColor(R.color.White);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {

            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                            viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                // The models are null until the first weather response, so opening settings before
                // then only shows a toast.
                if (mWeatherModels != null) {
                    Intent intent = new Intent(mContext, WeatherSettingsActivity.class);
                    intent.putExtra("WeatherSettingsActivity.BUNDLE_KEY", (ArrayList) mWeatherModels);
                    intent.putExtra("WeatherSettingsActivity.BG_URL", bg_url);
                    // onActivityResult handles the result by its result code only, so request code
                    // 0 is never checked.
                    startActivityForResult(intent, 0);
                } else {
                    showToast("请稍后再试！");
                }
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });
        mCommonTitle.setRightBg(R.drawable.weather_titlebar_right_btn);
        mCommonTitle.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        getVc().setTitleView2(mCommonTitle);

        mContext = this;

        cityData = new CityData(this);
        mViewPager = (ViewPager) findViewById(R.id.weather_pager_layout);
        img_weather = (ImageView) findViewById(R.id.img_weather);
        mTopLayout = (LinearLayout) findViewById(R.id.weather_top_point_layout);
        // The adapter is attached to the pager only in buildViewPager, so its getCount is not read
        // while mViewLists is still null.
        mPagerAdapter = new MyPagerAdapter();

        viewRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取用户添加的城市
     */
    private void getUserAddCities() {
        addCityIds = "";
        // The preference key is "WeatherCityId" joined with the configured city id. When nothing
        // is stored, the configured weather id is used.
        localCityId = PreferenceUtil.getStringDefaultValue(mContext,
                "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(),
                AppCenter.INSTANCE.appConfig().getWeatherId());
        getSelectCitiesIds(localCityId);
    }

    /**
     * 获取本地存储的城市并请求天气
     */
    private void getCities() {
        addCityIds = "";
        addCityIds = PreferenceUtil.getString(mContext, "weather_city");
        // This local variable shadows the field, so the field localCityId is left unchanged on
        // this path.
        String localCityId = PreferenceUtil.getStringDefaultValue(mContext,
                "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(),
                AppCenter.INSTANCE.appConfig().getWeatherId());
        getCityWeather(localCityId, addCityIds);
    }

    /**
     * 获取所有城市ID
     */
    public void getAllCity() {
        // Downloads the full city list, saves it to cityData and looks up the configured city's
        // id, then continues to the per-user city lookup. Every branch, including failure, goes on
        // to load weather, so the screen does not wait on this table.
        WeatherHttpService.getCityRestful(this, new CallBack<InitCityModel>() {
            @Override
            public void onSuccess(InitCityModel cityModels) {
                if (cityModels != null && cityModels.getList() != null) {
                    cityData.saveCitys(cityModels.getList());
                    // The character 市 is removed from the configured name before the lookup by
                    // name.
                    String city = AppCenter.INSTANCE.appConfig().getWeatherCityName().replace("市", "");
                    localCityId = cityData.getCityId(city);
                    // The id is stored only when the lookup found one; otherwise the stored or
                    // default id read later is used.
                    if (!TextUtils.isEmpty(localCityId))
                        PreferenceUtil.putString(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), localCityId);
                    if (checkLogin())
                        getUserAddCities();
                    else
                        getCities();
                } else {
                    if (checkLogin())
                        getUserAddCities();
                    else
                        getCities();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                localCityId = PreferenceUtil.getStringDefaultValue(mContext,
                        "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(),
                        AppCenter.INSTANCE.appConfig().getWeatherId());
                // On failure the stored id goes straight to getSelectCitiesIds, which is the same
                // request getUserAddCities would make.
                if (checkLogin())
                    getSelectCitiesIds(localCityId);
                else
                    getCities();
            }
        });
    }

    /**
     * 获取用户添加的城市id
     */
    public void getSelectCitiesIds(final String cityId) {
        // Reset so that a repeated call does not append to ids from an earlier run.
        addCityIds = "";
        WeatherHttpService.getSelectCitiesRestful(this,
                new CallBack<List<CityBigDataModel>>() {
                    @Override
                    public void onSuccess(List<CityBigDataModel> cityBigDataModels) {
                        // Each code is added after a comma, so codes A and B give ",A,B", which
                        // getCityWeather then puts after the local id.
                        for (CityBigDataModel model : cityBigDataModels) {
                            addCityIds = addCityIds + "," + model.getCity_code();
                        }
                        getCityWeather(cityId, addCityIds);
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMessage) {
                        // On failure it only shows the error and closes the loading dialog; no
                        // weather request follows.
                        showToast("code = " + errorMessage.code + "   msg = " + errorMessage.msg);
                        dismissDialog();
                    }
                });
    }

    /**
     * 获取天气信息
     */
    public void getCityWeather(String cityId, String addCityIds) {
        String cityIds;
        if (TextUtils.isEmpty(addCityIds))
            cityIds = cityId;
        else {
            // Puts the local id first and removes it from the extra list if it is there. For
            // example, id "1" with ",2,1,3" becomes "1" plus ",2,3", giving "1,2,3". Id "1" with
            // ",2,3" gives "1,2,3". Id "1" with an empty list gives "1". A list that already
            // starts with the id, such as "1,2", is used as it is.
            if (addCityIds.startsWith(cityId))
                cityIds = addCityIds;
            else if ((addCityIds + ",").contains("," + cityId + ","))
                cityIds = cityId + (addCityIds + ",").replace("," + cityId + ",", ",").replaceAll(",$", "");
            else
                cityIds = cityId + addCityIds;
        }

        // A successful request rebuilds all pages through updateListView, which also closes the
        // dialog.
        WeatherHttpService.getWeatherRestful(this, cityIds, new CallBack<List<WeatherModel>>() {
            @Override
            public void onSuccess(List<WeatherModel> weatherModels) {
                updateListView(weatherModels);
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast("暂无数据，请退出后重试");
                dismissDialog();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // When offline, only the title colour is changed to BG_COLOR[3]; no dialog is shown and no
        // request is made.
        if (NetWorkUtil.isNetworkAvailable(getContext())) {
            // The dialog is closed by updateListView or by a failure callback further down the
            // chain.
            showDialog();
            // The city table is fetched only while cityData has no cities; after that, later
            // refreshes skip it.
            if (!cityData.hasCitys()) {
                getAllCity();
            } else {
                if (checkLogin())
                    getUserAddCities();
                else
                    getCities();
            }
        } else {
            mCommonTitle.setBackgroundColor(getResources().getColor(BG_COLOR[3]));
        }
    }

    @Override
    public void viewLoadMore() {

    }

    public void updateListView(List<WeatherModel> list) {
        mWeatherModels = list;
        buildViewPager(mWeatherModels);
        dismissDialog();
    }

    /**
     * For each model it inflates a page, fills the trend chart, the header, the air-quality fields
     * and the index bar, and adds a dot. Existing pages are cleared and the adapter is notified
     * first, so the pager drops the old views before new ones are added.
     */
    private void buildViewPager(List<WeatherModel> list) {
        if (mViewLists == null) mViewLists = new ArrayList<View>();
        else {
            mViewLists.clear();
            mPagerAdapter.notifyDataSetChanged();
        }
        // A new dot list is made and the top layout is emptied, so the dots match only the pages
        // from this build.
        mPointImage = new ArrayList<ImageView>();
        mTopLayout.removeAllViews();
        for (WeatherModel model : list) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.weather_page_layout, null);
            TrendView trendView = (TrendView) view
                    .findViewById(R.id.chatline_view);

            trendView.setTreadData(model.getFuture());

            // The first forecast entry supplies the weather state and the low and high
            // temperatures in the header, so each model needs at least one forecast entry.
            FutureWeatherData NewData = model.getFuture().get(0);
            WeatherHeaderLayout headerLayout = (WeatherHeaderLayout) view
                    .findViewById(R.id.weather_header_layout);
            headerLayout.setTopText(model.getNow().getTemperature());// 最上方温度
            headerLayout.setTopStatueText(NewData.getWeatherstate());// 最上方天气状况
            headerLayout.setUpdateText("更新于 " + model.getNow().getLast_update());// 最上方日期和时间

            headerLayout.setLowDegreeText(NewData.getLow());
            headerLayout.setHighDegreeText(NewData.getHigh());

            headerLayout.setWeekDayText(model.getNow().getDay());
            headerLayout.setStatueImage(model.getNow().getCode());

            headerLayout.setRainText(model.getNow().getHumidity());
            headerLayout.setWindText(model.getNow().getWind());

            /** 污染程度显示 */
            TextView weather_pollute_degree = (TextView) view
                    .findViewById(R.id.weather_pollute_degree);
            TextView weather_pollute_level = (TextView) view
                    .findViewById(R.id.weather_pollute_level);
            TextView pmTwo = (TextView) view.findViewById(R.id.weather_pm2_5);
            TextView pmTen = (TextView) view.findViewById(R.id.weather_pm10);
            TextView noTwo = (TextView) view.findViewById(R.id.weather_no2);
            TextView soTwo = (TextView) view.findViewById(R.id.weather_so2);
            TextView co = (TextView) view.findViewById(R.id.weather_co2_5);
            TextView oThree = (TextView) view.findViewById(R.id.weather_o3);
            TextView weather_tip = (TextView) view.findViewById(R.id.weather_tip);

            String polluteState = model.getAir().getQuality();
            int color;
            int aqi = 0;
            // If the AQI is not a number, the parse throws and all the air-quality fields on this
            // page are skipped. aqi then stays 0, so the arrow sits at the start of the bar.
            try {
                aqi = Integer.parseInt(model.getAir().getAqi());
                // Colour by AQI band: 150 is above 100 but not above 200, so it gets 0xff97d02a,
                // and 401 gets red 0xffff0000.
                if (aqi > 400) color = 0xffff0000;
                else if (aqi > 300) color = 0xfff2882b;
                else if (aqi > 200) color = 0xfff9ea45;
                else if (aqi > 100) color = 0xff97d02a;
                else color = 0xff3eb82d;

                weather_pollute_degree.setText(model.getAir().getAqi());
                weather_pollute_degree.setTextColor(color);

                weather_pollute_level.setText(polluteState);
                weather_pollute_level.setTextColor(color);

                pmTwo.setText(model.getAir().getPm25());
                pmTen.setText(model.getAir().getPm10());
                noTwo.setText(model.getAir().getNo2());
                soTwo.setText(model.getAir().getSo2());
                co.setText(model.getAir().getCo());
                oThree.setText(model.getAir().getO3());

                weather_tip.setText(model.getAir().getSuggestion());

                headerLayout.setPolluteDegreeText(model.getAir().getAqi());
                headerLayout.setPolluteLevelText(polluteState);

            } catch (Exception e) {

            }

            //指数图片
            LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.weather_index_image);
            layout_3 = (LinearLayout) view.findViewById(R.id.weather_index_number);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The bar width is the screen width minus 50dp, and each label takes a fifth of it
            // minus 5dp. For example, with a 1080px screen and 50dp at 150px, layoutWidth is 930.
            // With 5dp at 15px, each label is 186 - 15 = 171px.
            int layoutWidth = displayMetrics.widthPixels - DensityUtil.dip2px(mContext, 50);
            int width = (layoutWidth / 5) - DensityUtil.dip2px(mContext, 5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < INDEX.length; i++) {
                TextView textView = new TextView(mContext);
                textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                if (i == INDEX.length - 1 && aqi > 500)
                    textView.setText("500+");
                else
                    textView.setText(INDEX[i]);
                layout_3.addView(textView, params);
            }
            ImageView image = new ImageView(mContext);
            image.setImageResource(R.drawable.weather_index_arrow);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The arrow is moved by left padding in proportion to the AQI. With layoutWidth 930,
            // an AQI of 250 gives 465px of padding. Any value above 500 pins the arrow at the full
            // width.
            if (aqi > 500)
                image.setPadding(layoutWidth, 0, 0, 0);
            else
                image.setPadding((int) ((layoutWidth / 500.0) * aqi), 0, 0, 0);
            imageLayout.addView(image, params1);

            mViewLists.add(view);

            // Setting the adapter again makes the pager read the list as it stands after this page
            // is added. The listener keeps mIndex, the title, the dots and the background in step
            // with swipes.
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    mIndex = position;
                    setBackground(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

            });
            setBackground(0);

            // One dot per page is added, with 15px side margins. It starts unselected and is
            // highlighted by setBackground or after the loop.
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER;
            params2.setMargins(15, 0, 15, 0);
            imageView.setBackgroundResource(R.drawable.weather_point2);
            mTopLayout.addView(imageView, params2);
            mPointImage.add(imageView);
        }
        // After settings returns OK, the last dot is highlighted and the pager jumps to the last
        // page. setCurrentItem then fires onPageSelected, which runs setBackground for that page.
        if (isLast) {
            mPointImage.get(mPointImage.size() - 1).setBackgroundResource(
                    R.drawable.weather_point1);
            mViewPager.setCurrentItem(mPointImage.size() - 1);
            isLast = false;
        } else {
            mPointImage.get(0).setBackgroundResource(R.drawable.weather_point1);
        }
    }

    /**
     * Does nothing for an out-of-range position. Otherwise it shows the city name, highlights the
     * matching dot and looks up the weather code in the BG_STATUE groups. Group i uses
     * BG_COLOR[i], or the page's remote image when the "isPicBG" preference is on, which it is by
     * default. For example, code "7" is in group 1, so it gets weather_bg_rain. A code in no group
     * leaves the image as it was.
     */
    private void setBackground(int position) {
        if (mWeatherModels != null && mWeatherModels.size() > position) {
            mCommonTitle
                    .setTitleText(mWeatherModels.get(position).getNow()
                            .getCityname());

            for (int i = 0; i < mPointImage.size(); i++) {
                if (i == position) {
                    mPointImage.get(i).setBackgroundResource(
                            R.drawable.weather_point1);
                } else {
                    mPointImage.get(i).setBackgroundResource(
                            R.drawable.weather_point2);
                }
            }

            mCommonTitle.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));

            for (int i = 0; i < BG_STATUE.length; i++)
                for (int j = 0; j < BG_STATUE[i].length; j++) {
                    if (mWeatherModels.get(position).getNow().getCode().equals("" + BG_STATUE[i][j])) {
                        // In image mode the URL is also kept in bg_url so that the settings screen
                        // can show the same background.
                        if (PreferenceUtil.getBoolean(mContext, "isPicBG", true)) {
                            ImageUtil.getInstance().displayImage(getContext(), img_weather, mWeatherModels.get(position).getBgimage(), R.drawable.weather_bg_unknow);
                            bg_url = mWeatherModels.get(position).getBgimage();
                        } else
                            img_weather.setImageResource(BG_COLOR[i]);
                        // Stops at the first match, so a code listed in two groups would use the
                        // earlier one.
                        return;
                    }
                }

            switch (Integer.parseInt(mWeatherModels.get(position).getNow().getCode())) {
            }

        }
    }

    /**
     * Serves the views in mViewLists by position. isViewFromObject compares by identity because
     * instantiateItem returns the view itself as the key.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The range check allows for the pager removing an old page after mViewLists has been
            // cleared for a rebuild.
            if (position < mViewLists.size())
                container.removeView(mViewLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewLists.get(position));
            return mViewLists.get(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. RESULT_OK reloads the cities and selects the last page
        // through isLast, while any other code reapplies the current page's title and background.
        switch (resultCode) {
            case Activity.RESULT_OK:
                isLast = true;
                if (checkLogin())
                    getUserAddCities();
                else
                    getCities();
                break;
            case Activity.RESULT_CANCELED:
            default:
                setBackground(mIndex);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the entry time under this screen's TAG and sets this screen's dispatch URL,
        // which onPause reads back into the log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://42400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the exit time first, so that the stay time read below covers this visit. The log
        // holds the entry, exit and stay times, the referring dispatch and this screen's own
        // dispatch.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean("" + unique_id,
                "42400",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "0",
                "天气",
                "",
                "",
                "",
                "",
                "");
        String detailString = JSONUtils.toJson(eventLogBean);
        // The JSON is URL-encoded into the query of a native dispatch URL; the one-argument encode
        // uses the platform default charset.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        // The dispatch entry set in onResume is removed once the log has been sent.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
