/*
 * Shows a list of channels handed over by the launching intent and reports the user's choice back
 * to the caller. onCreate reads the list from the "com.cn.area.ArrayList" extra and a "pid"
 * string, then attaches an inner adapter that draws each entry's title straight from that list.
 * Tapping a row saves the whole list as JSON and the tapped index in preferences, under keys
 * ending in pid, and returns "ischange" = "yes". The back key and the title's left button return
 * "no". The result intent carries only that flag, so the caller has to read the chosen row from
 * preferences.
 */
package com.synero.module.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.CommonTitle.TitleClickListener;
import com.synero.module.news.R;
import com.synero.module.news.model.Channel;

import java.util.ArrayList;

public class AreaListActivity extends BaseWiseActivity {
	private Intent list_intent;
	private CommonTitle commonTitle;
	private ArrayList<Channel> areaList;
	/**
	 * The default is replaced in onCreate by the intent's "pid" extra, which then ends both
	 * preference keys written when a row is chosen.
	 */
	private String pid = "1";
	private ListView marea_listview;
	private BaseListAdapter mBaseListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_area_layout);
		list_intent = getIntent();
		// Unchecked cast: the extra must hold an ArrayList of Channel, because both the adapter
		// and the click handler index into it.
		areaList = (ArrayList<Channel>) list_intent
				.getSerializableExtra("com.cn.area.ArrayList");
		pid = list_intent.getStringExtra("pid");
		Log.e("areaList = ", areaList.size() + "   ***  pid = " + pid);
		commonTitle = (CommonTitle) findViewById(R.id.areaTitle);
		marea_listview = (ListView) findViewById(R.id.area_listview);

		// The adapter reads the areaList field directly, so the list has to be assigned, as it is
		// above, before the adapter is attached.
		mBaseListAdapter = new BaseListAdapter(this);
		marea_listview.setAdapter(mBaseListAdapter);
		commonTitle.setTitleText("选择区县");
		commonTitle.setOnTitleClickListener(new TitleClickListener() {

			@Override
			public void onRightClicked(CommonTitle paramCommonTitle, View paramView) {

			}

			@Override
			public void onLeftClicked(CommonTitle paramCommonTitle, View paramView) {
				Intent mIntent = new Intent();
				mIntent.putExtra("ischange", "no");
				// The caller's request-code constant is reused as the result code, and "no" tells
				// the caller that no new selection was saved.
				setResult(ReadingListActivity.REQUST_CODE, mIntent);
				finish();
			}

			@Override
			public void onRight2Clicked(CommonTitle paramCommonTitle, View paramView) {

			}
		});

		marea_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> paramAdapterView,
											View paramView, int position, long paramLong) {
						Gson gson = new GsonBuilder().create();
						// For example, with pid "3" and the third row tapped, "areaJson3" holds
						// the list JSON and "areapos3" holds 2. The index means something only
						// next to the list it indexes, so both are written together before
						// finishing.
						PreferenceUtil.putString(getContext(), "areaJson" + pid,
								gson.toJson(areaList));
						PreferenceUtil.putInt(getContext(), "areapos" + pid, position);
						Intent mIntent = new Intent();
						mIntent.putExtra("ischange", "yes");
						setResult(ReadingListActivity.REQUST_CODE, mIntent);
						finish();

					}
				});

	}

	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent();
		mIntent.putExtra("ischange", "no");
		setResult(ReadingListActivity.REQUST_CODE, mIntent);
		super.onBackPressed();
		finish();
	}

	private class BaseListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;

		public BaseListAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated once and its TextView is cached in a holder stored as the view's
			// tag. Recycled rows take the holder back from the tag instead of looking the view up
			// again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.reading_area_item, null);
				viewHolder.area_txt = (TextView) convertView
						.findViewById(R.id.area_txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// position runs from 0 to areaList.size() - 1, matching getCount.
			viewHolder.area_txt.setText(areaList.get(position).title);
			return convertView;
		}

		class ViewHolder {

			TextView area_txt;

		}
	}

}
