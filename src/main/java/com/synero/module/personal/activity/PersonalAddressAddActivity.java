/*
 * Runs the form screen for adding a new delivery address. onCreate binds the form views, presets
 * the default checkbox from the "needDefault" intent extra and wires the region label and the save
 * area to onClick. Tapping the region label opens a full-screen CityPicker popup, whose confirm
 * button stores the area text and its three codes in fields. Tapping save reads every input, runs
 * the checks in a fixed order and, only when all pass, calls requestServer. requestServer sends
 * everything through HttpPersonalService.addAddress and closes the screen once the server reports
 * success.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.widget.CityPicker;

/**
 * 地址添加
 * 
 */
public class PersonalAddressAddActivity extends BaseWiseActivity implements OnClickListener {
	private PopupWindow mShowDialog;
	private Context mContext;
	private Animation shake;
	private EditText receiveredit;
	private TextView areaedit;
	private EditText phonenumedit;
	private EditText areaeddetailit;
	private EditText postalcodeedit;
	private CheckBox bind_checkbox;
	private LinearLayout add_adrass_layout;
	private CityPicker cityPicker;
	private TextView finish;
	private TextView sure;
	/**
	 * Stays -1 until save is tapped, then becomes 1 if the checkbox is checked or 0 if not. It is
	 * sent to the server as the string "1" or "0".
	 */
	private int isDefult = -1;
	private String receiveredittxt;
	private String phonenumedittxt;
	private String areaeddetailittxt;
	private String postalcodeedittxt;

	private String areastr;// 地区地址
	private HttpPersonalService service;

	/**
	 * These three codes are set only by the picker's confirm button, so they stay null until a
	 * region has been chosen.
	 */
	private String province_id;
	private String city_id;
	private String country_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.personal_detail_address_activity);
		setTitleView("新增收货地址");
		findviews();
		setclick();
		service = new HttpPersonalService();

	}

	private void setclick() {
		areaedit.setOnClickListener(this);
		add_adrass_layout.setOnClickListener(this);
	}

	private void findviews() {
		shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
		receiveredit = (EditText) findViewById(R.id.receiveredit);
		phonenumedit = (EditText) findViewById(R.id.phonenumedit);
		areaeddetailit = (EditText) findViewById(R.id.areaeddetailit);
		postalcodeedit = (EditText) findViewById(R.id.postalcodeedit);
		areaedit = (TextView) findViewById(R.id.areaedit);
		bind_checkbox = (CheckBox) findViewById(R.id.bind_checkbox);
		add_adrass_layout = (LinearLayout) findViewById(R.id.add_adrass_layout);
		// Only the exact extra value "1" checks the box. A missing extra (null) or any other value
		// leaves it unchecked.
		if("1".equals(getIntent().getStringExtra("needDefault"))){
			bind_checkbox.setChecked(true);
		}else{
			bind_checkbox.setChecked(false);
		}

	}

	private void showPopPicker() {
		View view = LayoutInflater.from(this).inflate(R.layout.personal_key_value_select, null);
		// The popup fills the screen and takes focus, so it receives all touches. A tap on its
		// root view outside the picker dismisses it.
		mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		mShowDialog.setOutsideTouchable(true);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowDialog.dismiss();

			}
		});
		cityPicker = (CityPicker) view.findViewById(R.id.citypicker);
		finish = (TextView) view.findViewById(R.id.finish);
		sure = (TextView) view.findViewById(R.id.sure);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// areastr keeps the picker's spaces because requestServer splits on them to get
				// the three region names. The label shows the same text with the spaces removed.
				areastr = cityPicker.getCity_string();
				province_id = cityPicker.getprovince_code_string();
				city_id = cityPicker.getCity_code_string();
				country_id = cityPicker.getCouny_code_string();
				areaedit.setText(areastr.replace(" ", ""));
				mShowDialog.dismiss();
			}
		});
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mShowDialog.dismiss();
			}
		});
		mShowDialog.showAtLocation(receiveredit, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.areaedit) {
			showPopPicker();
		} else if (v.getId() == R.id.add_adrass_layout) {
			if (bind_checkbox.isChecked()) {
				isDefult = 1;
			} else {
				isDefult = 0;
			}

			receiveredittxt = receiveredit.getText().toString();
			phonenumedittxt = phonenumedit.getText().toString();
			areaeddetailittxt = areaeddetailit.getText().toString();
			postalcodeedittxt = postalcodeedit.getText().toString();
			// The checks run in this order and stop at the first failure. Each failure shows a
			// toast, focuses the field and plays the shake animation. The request is sent only
			// when every branch passes.
			if (receiveredittxt.equals("")) {
				showToast("收货人不能为空");
				receiveredit.requestFocus();
				receiveredit.startAnimation(shake);
			} else if (phonenumedittxt.equals("")) {
				showToast("手机号码不能为空");
				phonenumedit.requestFocus();
				phonenumedit.startAnimation(shake);
			} else if (!Util.isMobileValid(phonenumedittxt)) {
				showToast("请填写正确的手机号码");
				phonenumedit.startAnimation(shake);
			} else if (areaedit.getText().equals("")) {
				showToast("所在地区不能为空");
				areaedit.requestFocus();
				areaedit.startAnimation(shake);
			} else if (postalcodeedittxt.equals("")) {
				showToast("邮政编码不能为空");
				postalcodeedit.requestFocus();
				postalcodeedit.startAnimation(shake);
			}else if (areaeddetailittxt.equals("")) {
				showToast("详细地址不能为空");
				areaeddetailit.requestFocus();
				areaeddetailit.startAnimation(shake);
			}else if (areaeddetailittxt.equals("")) {
				showToast("详细地址不能为空");
				areaeddetailit.requestFocus();
				areaeddetailit.startAnimation(shake);
			}else if (areaeddetailittxt.equals("")) {
				showToast("详细地址不能为空");
				areaeddetailit.requestFocus();
				areaeddetailit.startAnimation(shake);
			} else {
				 requestServer();
			}
			
		}
	}

	private void requestServer() {
		showDialog("正在保存，请稍候...");
		try {
			// For example, "Guangdong Shenzhen Nanshan" splits into three names, passed as
			// array[0] to array[2]. Fewer than three parts, or a null areastr, throws here, and
			// the catch below reports the error.
			String[] array = areastr.split(" ");
			service.addAddress(TAG, receiveredittxt, phonenumedittxt, postalcodeedittxt, province_id, city_id, country_id,
					array[0], array[1], array[2], areaeddetailittxt, isDefult + "", new CallBack<DataResult>() {
						@Override
						public void onSuccess(DataResult result) {
							Log.e(TAG, "onSuccess");
							dismissDialog();
							showToast("添加成功");
							viewBack();
						}

						@Override
						public void onFailure(ErrorMsg errorMsg) {
							Log.e(TAG, "onFailure");
							dismissDialog();
							showToast(errorMsg.toString());
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog();
			showToast("保存失败，请重试");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
