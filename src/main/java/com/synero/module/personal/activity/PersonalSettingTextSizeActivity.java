/*
 * Lists the text-size options and saves the chosen one under the "text_sizes" preference. List
 * positions 0 to 4 map onto stored values 3 down to -1, so position = 3 - value. Both ways back
 * set RESULT_OK before closing.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.synero.module.framework.utils.SPUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.TextSizeAdapter;
import com.synero.module.personal.widget.MyListView;

public class PersonalSettingTextSizeActivity extends BaseWiseActivity implements AdapterView.OnItemClickListener {

	private MyListView listView;
	private TextSizeAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = toString();
		setContentView(R.layout.personal_setting_text_size);
		setTitleView("字号大小");
		findView();
		initData();
	}

	private void findView() {
		listView = (MyListView) findViewById(R.id.lv_text_size);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		adapter = new TextSizeAdapter(this);
		listView.setAdapter(adapter);
		// The default of 0 selects position 3, and a stored 2 selects position 1. Any value above
		// 2 or below -1 falls through to position 0.
		int textSize = (Integer) SPUtils.get("text_sizes", 0);
		int position;
		if (textSize == -1) {
			position = 4;
		} else if (textSize == 0) {
			position = 3;
		} else if (textSize == 1) {
			position = 2;
		} else if (textSize == 2) {
			position = 1;
		} else {
			position = 0;
		}
		adapter.setSelect(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.lv_text_size) {
			int text_size;
			if (position == 0) {
				text_size = 3;
			} else if (position == 1) {
				text_size = 2;
			} else if (position == 2) {
				text_size = 1;
			} else if (position == 3) {
				text_size = 0;
			} else {
				text_size = -1;
			}
			// The value is saved on each tap, not when the screen is left.
			SPUtils.put("text_sizes", text_size);
			adapter.setSelect(position);
		}
	}

	@Override
	public void viewBack() {
		setResult(RESULT_OK);
		super.viewBack();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super, keeping the RESULT_OK set just before.
		setResult(RESULT_OK);
		finish();
	}

}
