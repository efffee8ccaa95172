/*
 * Binds a list of WeatherModel entries to list rows. Each row shows a city's name, a small weather
 * icon and a low-to-high temperature range, taken from the first entry of that model's future
 * list. The adapter holds the list by reference, so getCount and getView read whatever the list
 * contains at the moment they run.
 */
package com.synero.module.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.weather.R;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports zero rows and getView is never asked for one.
	 */
	private ArrayList<WeatherModel> cityModelList;
	private LayoutInflater inflater;
	/**
	 * Indexed directly by the numeric weather code, so its 23 entries cover codes 0 through 22.
	 */
	private static final int[] SMALL_PICS = new int[]{
			R.drawable.weather_statue_small0, R.drawable.weather_statue_small1,
			R.drawable.weather_statue_small2, R.drawable.weather_statue_small3,
			R.drawable.weather_statue_small4, R.drawable.weather_statue_small5,
			R.drawable.weather_statue_small6, R.drawable.weather_statue_small7,
			R.drawable.weather_statue_small8, R.drawable.weather_statue_small9,
			R.drawable.weather_statue_small10, R.drawable.weather_statue_small11,
			R.drawable.weather_statue_small12, R.drawable.weather_statue_small13,
			R.drawable.weather_statue_small14, R.drawable.weather_statue_small15,
			R.drawable.weather_statue_small16, R.drawable.weather_statue_small17,
			R.drawable.weather_statue_small18, R.drawable.weather_statue_small19,
			R.drawable.weather_statue_small20, R.drawable.weather_statue_small21,
			R.drawable.weather_statue_small22};
	public CityListAdapter(ArrayList<WeatherModel> cityModelList, Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cityModelList = cityModelList;
	}

	@Override
	public int getCount() {
		return cityModelList == null ? 0 : cityModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so an id follows the slot and not the city if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated with no parent on every call, so the convertView passed in is
		// not reused.
		convertView = inflater.inflate(R.layout.weather_settings_list_item,null);
        TextView cityNameTextView=(TextView)convertView.findViewById(R.id.city_name);
		cityNameTextView.setText(cityModelList.get(position).getCityname());

		// The first future entry must exist, and its code must parse as an integer, or parseInt
		// throws NumberFormatException.
		int code = Integer.parseInt(cityModelList.get(position).getFuture().get(0).getCode());
		// codes beyond the available icons fall back to the first one
		if (code > 22){
			// For example, code "25" becomes 0 and shows SMALL_PICS[0], while "7" shows
			// SMALL_PICS[7].
			code = 0;
		}
		ImageView cityCode=(ImageView)convertView.findViewById(R.id.weather_code);
		cityCode.setImageResource(SMALL_PICS[code]);

        TextView city_degree=(TextView)convertView.findViewById(R.id.city_degree);
		// A low of 3 and a high of 12 render as "3°~12°".
		city_degree.setText(cityModelList.get(position).getFuture().get(0).getLow()+"°~"+cityModelList.get(position).getFuture().get(0).getHigh()+"°");

		return convertView;
	}

}
