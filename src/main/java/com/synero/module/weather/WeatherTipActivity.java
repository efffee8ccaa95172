/*
 * Shows a full-screen guide image chosen by the integer "type" extra and closes when the image is
 * tapped. Type 8 shows the main tip and type 9 the detail tip, and each sets its matching
 * preference flag to false. Any other type, including 0 when the extra is absent, shows no image
 * and changes no flag.
 */
package com.synero.module.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;

/**
 * 天气界面引导提示
 */
public class WeatherTipActivity extends BaseWiseActivity {
    /**
     * Values that callers put in the "type" extra.
     */
    public static final int WEATHER_MAIN_TIP = 8;
    public static final int WEATHER_DETAIL_TIP = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_tip);
        int type = getIntent().getIntExtra("type", 0);
        ImageView roadSettingTip = (ImageView) findViewById(R.id.tip_image);
        switch (type) {
            case WEATHER_MAIN_TIP:
                roadSettingTip.setBackgroundResource(R.drawable.weather_main_tip);
                PreferenceUtil.putBoolean(this, "needWeatherMainTip", false);
                break;
            case WEATHER_DETAIL_TIP:
                roadSettingTip.setBackgroundResource(R.drawable.weather_detail_tip);
                PreferenceUtil.putBoolean(this, "needWeatherDetailTip", false);
                break;

            default:
                break;
        }
        roadSettingTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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
