/*
 * Shows the weather card from cityItem.homeWeatherBean and hides it while that bean is null. It
 * fills the current temperature, city and air values, and takes the day's range, weather state and
 * icon code from the first forecast entry. A tap dispatches to the weather screen, and the icon is
 * looked up as a drawable named from the code.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.bean.FutureWeatherData;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;

public class CityServiceWeatherViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceWeatherViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem cityItem) {
        LinearLayout llweather = (LinearLayout)findViewByIdEfficient(R.id.llweather);
        TextView  nowTv = findViewByIdEfficient(R.id.nowTv);
        TextView scopeTv = findViewByIdEfficient(R.id.scopeTv);
        TextView cityTv = findViewByIdEfficient(R.id.cityTv);
        TextView weatherTv = findViewByIdEfficient(R.id.weatherTv);
        TextView pmTv = findViewByIdEfficient(R.id.pmTv);
        TextView airTv = findViewByIdEfficient(R.id.airTv);
        ImageView weatherIv = (ImageView) findViewByIdEfficient(R.id.weatherIv);

       // The bean stays null until getWeather has stored a result, so the card is hidden at first.
       if (cityItem.homeWeatherBean == null){
           llweather.setVisibility(View.GONE);
       }else {
           llweather.setVisibility(View.VISIBLE);

           // e.g. a temperature of 25 is shown as "25℃".
           nowTv.setText(cityItem.homeWeatherBean.getNow().getTemperature() + "℃");

           // Relies on getFuture() holding at least one entry; e.g. low 18 and high 27 give
           // "18℃~27℃".
           scopeTv.setText(((FutureWeatherData) cityItem.homeWeatherBean.getFuture().get(0)).getLow() + "℃~" + ((FutureWeatherData) cityItem.homeWeatherBean.getFuture().get(0)).getHigh() + "℃");
           cityTv.setText(cityItem.homeWeatherBean.getNow().getCityname());
           weatherTv.setText(((FutureWeatherData) cityItem.homeWeatherBean.getFuture().get(0)).getWeatherstate());
           pmTv.setText(cityItem.homeWeatherBean.getAir().getPm25());
           airTv.setText(cityItem.homeWeatherBean.getAir().getQuality());
           llweather.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   Dispatcher.dispatch("native://weather/?act=index", getContext());
               }
           });
           // With an empty code the icon lookup is skipped and weatherIv keeps its earlier image.
           if (!TextUtils.isEmpty(((FutureWeatherData) cityItem.homeWeatherBean.getFuture().get(0)).getCode())) {
               ApplicationInfo appInfo = PalauApplication.getContext().getApplicationInfo();
               // Builds a resource name such as home_weather_ plus the code and looks it up among
               // the app's drawables by name.
               int resID = PalauApplication.getContext().getResources().getIdentifier("home_weather_" + ((FutureWeatherData) cityItem.homeWeatherBean.getFuture().get(0)).getCode(), "drawable", appInfo.packageName);
               // getIdentifier returns 0 when no drawable has that name, so an unknown code leaves
               // the image unchanged.
               if (resID > 0) {
                   ImageUtil.getInstance().displayImage(getContext(),weatherIv,resID);
               }
           }

       }

    }


}
