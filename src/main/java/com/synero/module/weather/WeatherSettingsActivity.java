/*
 * Shows the weather cities passed in under BUNDLE_KEY and lets the user add a city, delete one, or
 * pick a background style. Adding hands the current IDs and count to WeatherAddCityActivity, and
 * when that screen returns RESULT_OK this one also finishes with RESULT_OK. A long press on any
 * row except the first stores its position in mPostion and opens the delete dialog, whose handler
 * reads that position when the item is chosen. The two background buttons store the "isPicBG" flag
 * and close the screen.
 */
package com.synero.module.weather;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.weather.adapter.CityListAdapter;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;

public class WeatherSettingsActivity extends BaseWiseActivity {
    public static final String BUNDLE_KEY = "WeatherSettingsActivity.BUNDLE_KEY";
    public static final String BG_URL = "WeatherSettingsActivity.BG_URL";
    private ListView mListView;
    private CityListAdapter mCityAdapter;
    /**
     * Row chosen by the last long press. The delete dialog reads it because the dialog callback
     * has no row position of its own.
     */
    private int mPostion;
    private ArrayList<WeatherModel> mWeatherModelList;
    private Context mContext;
    private CommonTitle mCommonTitle;
    private ImageView setting_bg;
    private String bg_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_settings);
        mContext = this;
        Intent intent = getIntent();
        // The same list backs mCityAdapter, so each removal must be followed by
        // notifyDataSetChanged.
        mWeatherModelList = (ArrayList<WeatherModel>) intent.getSerializableExtra(BUNDLE_KEY);
        bg_url = intent.getStringExtra(BG_URL);

        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setLeftImageBg(R.drawable.ic_back_white);
        mCommonTitle.setTitleTextColor(R.color.White);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {

            @Override
            public void onRightClicked(CommonTitle titleView, View view) {
            }

            @Override
            public void onRight2Clicked(CommonTitle titleView, View view) {
            }

            @Override
            public void onLeftClicked(CommonTitle titleView, View view) {
                // Closes with 0, which is RESULT_CANCELED. This replaces any RESULT_OK set earlier
                // by a delete.
                setResult(0);
                finish();
            }
        });
        mCommonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mCommonTitle.setTitleText("天气设置");
        getVc().setTitleView2(mCommonTitle);
        setting_bg = (ImageView) findViewById(R.id.setting_bg);
        ImageUtil.getInstance().displayImage(getContext(), setting_bg, bg_url, R.drawable.weather_bg_unknow);
        findViewById(R.id.weather_add_city_click).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = null;
                // The limit is checked before launching, so the add screen only opens when fewer
                // than 10 cities are listed.
                if (mWeatherModelList.size() >= 10) {
                    showToast("最多只能添加10个城市哦");
                } else {
                    String addcities = "";
                    for (WeatherModel model : mWeatherModelList) {
                        // Builds a comma-led ID string, e.g. IDs a and b give ",a,b", which the
                        // add screen searches for duplicates.
                        addcities += "," + model.getCityid();
                    }
                    intent = new Intent(mContext, WeatherAddCityActivity.class);
                    // 把已添加的cityIds传到下个activity
                    intent.putExtra("added_weather_cityids", addcities);
                    // The count is sent as a string because the add screen reads it with
                    // getStringExtra and parses it.
                    intent.putExtra("added_weather_citysize", "" + mWeatherModelList.size());
                    intent.putExtra("bg_url", bg_url);
                    // onActivityResult checks only the result code, not this request code.
                    startActivityForResult(intent,0);
                }
            }
        });
        mListView = (ListView) findViewById(R.id.weather_city_selected_list);

        mCityAdapter = new CityListAdapter(mWeatherModelList, this);
        mListView.setAdapter(mCityAdapter);

        // 加入长按删除城市按钮
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is refused. Any other position is saved before showDialog(1) so the dialog
                // knows which row to delete.
                if (position == 0) {
                    showToast("当前城市不能删除");
                } else {
                    mPostion = position;
                    showDialog(1);
                }
                return true;
            }
        });

        findViewById(R.id.weather_settings_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result here, so the caller gets whatever result was set
                // earlier, such as RESULT_OK after a delete.
                PreferenceUtil.putBoolean(mContext, "isPicBG", true);
                finish();
            }
        });
        findViewById(R.id.weather_settings_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putBoolean(mContext, "isPicBG", false);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is passed on, and it also closes this screen; any other code leaves it
        // open.
        switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity-managed dialogs are built once per id and then reused, so the handler reads
        // mPostion at click time instead of capturing a position.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String[] choise = {"删除所选项"};
        builder.setItems(choise, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Logged-in users delete on the server. Guests have the whole ",id" cut from the
                // stored string, e.g. ",a,b" without ",a" leaves ",b". The row is removed at once
                // without waiting for the server.
                String cityid = mWeatherModelList.get(mPostion).getCityid();
                if (checkLogin()) {
                    delCity(cityid);// 从服务端删除
                } else {
                    String addCityids = PreferenceUtil.getString(mContext, "weather_city");
                    // A comma is appended first so the last ID can also be matched. The regex then
                    // trims the trailing comma this leaves behind.
                    String new_cities = (addCityids + ",").replace("," + cityid + ",", ",").replaceAll(",$", "");//从本地删除
                    PreferenceUtil.putString(mContext, "weather_city", new_cities);
                }
                mWeatherModelList.remove(mPostion);
                mCityAdapter.notifyDataSetChanged();
                // Marks the list as changed. A later setResult call, such as the one made by the
                // title's back button, replaces it.
                setResult(RESULT_OK);
            }
        });
        return builder.create();
    }

    /**
     * 删除城市
     */
    public void delCity(String city_code) {
        // The outcome is only logged, and a failed server delete does not bring back the row that
        // was already removed.
        WeatherHttpService.delCityRestful(this, city_code, new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                Log.d(TAG, "onSuccess: delete " + city_code);
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                Log.d(TAG, "onFailure: " + errorMessage.code + "  " + errorMessage.msg);
            }
        });
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }
}
