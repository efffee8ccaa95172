/*
 * Builds the settings screen: the push on/off switch, the text-size label, image-cache size and
 * clearing, links to help, feedback, about, recommend and store rating, the version line, and an
 * optional special invite code row. onCreate inlines the layout and findView wires every view,
 * reads stored preferences and the bundled person.json config, and may start the invite-code
 * request. The text-size screen reports back through onActivityResult, which refreshes the label
 * and passes the size to a dispatcher callback named in the launching intent. The invite dialog is
 * built once in findView and reused by showInviteDialog, which binds the typed code on the server.
 */
package com.synero.module.personal.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.SPUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.InviteCodeBean;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.setting.SettingAboutActivity;
import com.synero.module.personal.setting.SettingQuestionActivity;
import com.synero.module.personal.utils.GlideCacheUtil;
import com.synero.module.personal.widget.SimpleDialog;

import java.util.HashMap;

public class PersonalMoreActivity extends BaseWiseActivity implements View.OnClickListener {
	private TextView mTextView;
	private TextView mTextViewCache;
	private SwitchCompat push_switch;
	private LinearLayout llSpecialInviteCode;
	private TextView special_invitation_code;
	private SimpleDialog simpleDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_more_activity);
		setTitleView("设置");
		// Must run after setContentView, because findView looks up every view and attaches all
		// listeners.
		findView();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	private void findView() {
		simpleDialog = new SimpleDialog(getContext());
		llSpecialInviteCode = (LinearLayout) findViewById(R.id.llSpecialInviteCode);
		special_invitation_code = (TextView) findViewById(R.id.special_invitation_code);
		RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);
		RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.setting_about);
		RelativeLayout flowLayout = (RelativeLayout) findViewById(R.id.setting_flow_control);
		RelativeLayout questinLayout = (RelativeLayout) findViewById(R.id.setting_questin_and_answer);
		RelativeLayout setting_push = (RelativeLayout) findViewById(R.id.setting_push);
		RelativeLayout setting_textSize = (RelativeLayout) findViewById(R.id.setting_textSize);
		push_switch = (SwitchCompat) findViewById(R.id.push_switch);
		// 魅族设备且推送渠道为 "2" 时隐藏推送开关
		if (DeviceUtils.deviceInfo().getDeviceFactory().toLowerCase().contains("meizu")&&"2".equals(Constant.push_channel)){
			setting_push.setVisibility(View.GONE);
		}else{
			setting_push.setVisibility(View.VISIBLE);
		}
		// Push defaults to on when the "setting_push" flag has never been stored.
		if (PreferenceUtil.getBoolean(getContext(), "setting_push", true)) {
			push_switch.setChecked(true);
		} else {
			push_switch.setChecked(false);
		}
		push_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new state comes from the stored flag, not from isChecked, so each change
				// flips the preference. The switch is then set to match it, and all three push
				// channels are told to open or close together.
				if (PreferenceUtil.getBoolean(getContext(), "setting_push", true)) {
					PreferenceUtil.putBoolean(getContext(), "setting_push", false);
					push_switch.setChecked(false);
					Dispatcher.dispatch("native://jpush/?act=close",getContext());
					Dispatcher.dispatch("native://upush/?act=close",getContext());
					Dispatcher.dispatch("native://gpush/?act=close",getContext());
				} else {
					PreferenceUtil.putBoolean(getContext(), "setting_push", true);
					push_switch.setChecked(true);
					Dispatcher.dispatch("native://jpush/?act=open",getContext());
					Dispatcher.dispatch("native://upush/?act=open",getContext());
					Dispatcher.dispatch("native://gpush/?act=open",getContext());
				}
			}
		});
		feedbackLayout.setOnClickListener(this);
		questinLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		flowLayout.setOnClickListener(this);
		setting_textSize.setOnClickListener(this);
		mTextView = (TextView) findViewById(R.id.tv_size);
		mTextViewCache = (TextView) findViewById(R.id.tv_cache_size);
		// Shows the current size name from the stored "text_sizes" value before any return from
		// the text-size screen.
		setText(mTextView);
		// Shows the Glide cache size as GlideCacheUtil reports it when the screen opens; it is
		// read again after a clear.
		mTextViewCache.setText(GlideCacheUtil.getInstance().getCacheSize(this));
		RelativeLayout setting_tjhy = (RelativeLayout) findViewById(R.id.setting_tjhy);
		RelativeLayout setting_pingfen = (RelativeLayout) findViewById(R.id.setting_pingfen);
		setting_tjhy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both this row and feedback go through isLogin(), so the next screen opens only
				// when it returns true.
				if (isLogin()) {
					Intent intent = new Intent(PersonalMoreActivity.this, PersonalRecommendActivity.class);
					startActivity(intent);
				}
			}
		});
		setting_pingfen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PersonalMoreActivity.goToMarket(PersonalMoreActivity.this, AppCenter.INSTANCE.packageName());
			}
		});
		TextView tv_versionname = (TextView) findViewById(R.id.tv_versionname);
		setText(tv_versionname,  "当前版本：V"+AppCenter.INSTANCE.appVersionName() +"("+AppCenter.INSTANCE.appBuild()+")");
		try {
			String content = FileUtils.readAssetFile("person.json");
			PersonConfig personConfig = JSONUtils.fromJson(content, PersonConfig.class);
			// The row shows only when the asset config turns the feature on, and only then is the
			// server asked for an existing code.
			llSpecialInviteCode.setVisibility(personConfig.isSpecialInviteCode()? View.VISIBLE: View.GONE);
			if (personConfig.isSpecialInviteCode())
				getInviteCode();
		} catch (Exception e) {
			// Any failure here, such as a missing asset or JSON that does not parse, hides the
			// invite row rather than leaving it half set up.
			llSpecialInviteCode.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_flow_control) {
			AlertDialog.Builder builderOffline = new AlertDialog.Builder(this);
			builderOffline.setTitle("提醒");
			builderOffline.setMessage("您确定要清除缓存?");
			builderOffline.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Glide's memory cache is cleared on the UI thread. The disk cache is cleared
					// on a new background thread, since Glide does not allow disk clearing on the
					// main thread.
					Glide.get(getContext()).clearMemory();
					new Thread() {
						@Override
						public void run() {
							Glide.get(PersonalMoreActivity.this).clearDiskCache();
						}
					}.start();
					showToast("清除完成");
					mTextViewCache.setText(GlideCacheUtil.getInstance().getCacheSize(PersonalMoreActivity.this));
				}
			});
			builderOffline.setNegativeButton("取消", null);
			builderOffline.show();
		} else if (v.getId() == R.id.setting_questin_and_answer) {
			Intent intent = new Intent(this, SettingQuestionActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.personal_enter_left_in, R.anim.personal_enter_out);
		} else if (v.getId() == R.id.setting_feedback) {
			if (isLogin()) {
				Intent intent = new Intent(this, PersonalFeedbackActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.personal_enter_left_in, R.anim.personal_enter_out);
			}
		} else if (v.getId() == R.id.setting_about) {
			// City ids starting with "320500" get the native about screen; every other city opens
			// about.html under the personal about host through the dispatcher.
			if (AppCenter.INSTANCE.appConfig().getCityId().startsWith("320500")) {
				startActivity(new Intent(this, SettingAboutActivity.class));
			} else {
				Dispatcher.dispatch((PersonalHostConstant.About_Host) + "about.html", getContext());
			}
		} else if (v.getId() == R.id.setting_textSize) {
			Intent intent = new Intent(this, PersonalSettingTextSizeActivity.class);
			// Request code 0 is what onActivityResult checks to know the text-size screen has
			// returned.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.personal_enter_left_in, R.anim.personal_enter_out);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from request 0 refreshes the label; other results just go to the
		// superclass.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			//回调
			int textSize = (int) SPUtils.get("text_sizes", 0);
			// Defaults to "中", so a stored value outside -1 to 3 still shows medium. For example,
			// a stored 2 gives "超大".
			String text = "中";
			switch (textSize) {
				case -1:
					text = "小";
					break;
				case 0:
					text = "中";
					break;
				case 1:
					text = "大";
					break;
				case 2:
					text = "超大";
					break;
				case 3:
					text = "特大";
					break;
			}
			mTextView.setText(text);
			// The size goes to the callback as a string, for example 1 becomes "1".
			onFontSizeCallBack(String.valueOf(textSize));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//设置字体大小的回调
	private void onFontSizeCallBack(String fontSize) {
		// The callback id comes from the intent that opened this screen. With no id, or an empty
		// one, nothing is sent. With an id, the registered listener receives {"fontSize": value}.
		String callBackId = getIntent().getStringExtra("callBackId");
		if (callBackId == null || callBackId.equals("")) {
			return;
		}
		Dispatcher.OnBackListener listener = Dispatcher.getCallBack(callBackId);
		if (listener != null) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("fontSize", fontSize);
			listener.onBack(param, this);
		}
	}

	/**
	 * 设置字体大小
	 *
	 * @param mTextView
	 */
	private void setText(TextView mTextView) {
		// Same mapping as in onActivityResult, except that a stored value outside -1 to 3 leaves
		// the label text unchanged.
		int textSize = (int) SPUtils.get("text_sizes", 0);
		switch (textSize) {
			case -1:
				mTextView.setText("小");
				break;
			case 0:
				mTextView.setText("中");
				break;
			case 1:
				mTextView.setText("大");
				break;
			case 2:
				mTextView.setText("超大");
				break;
			case 3:
				mTextView.setText("特大");
				break;
		}
	}

	/**
	 * 点击评分
	 *
	 * @param context
	 * @param packageName
	 */
	public static void goToMarket(Context context, String packageName) {
		// Opens the store page for the given package through an ACTION_VIEW market URI. If no app
		// can handle it, the exception is only logged and the user sees nothing.
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void getInviteCode() {
		HttpPersonalService.getInviteCode(TAG, new CallBack<InviteCodeBean>() {
			@Override
			public void onSuccess(InviteCodeBean inviteCodeBean) {
				// A null code means none is bound yet, so tapping the field opens the entry
				// dialog. Otherwise the bound code is shown and the field gets no click action.
				// Failures are ignored and leave the row as it is.
				if (inviteCodeBean.getCode() == null) {
					special_invitation_code.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showInviteDialog();
						}
					});
				} else {
					special_invitation_code.setText(inviteCodeBean.getCode());

				}
			}

			@Override
			public void onFailure(ErrorMsg errorMessage) {
			}
		});
	}

	private void showInviteDialog() {
		simpleDialog.setMybtnLeftText("取消");
		simpleDialog.setMyRightText("确认提交");
		simpleDialog.setMyTitle("请输入特邀码");
		simpleDialog.setMybtnRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty input is ignored and the dialog stays open.
				if (!TextUtils.isEmpty(simpleDialog.getEditTextContent())) {
					showDialog();
					// Binds the typed code with type "2". On success the field shows the code from
					// the dialog's edit text, which is read again after the dialog is dismissed.
					HttpPersonalService.bindInviteCode(TAG,"2",simpleDialog.getEditTextContent(), new CallBack<DataResult>() {
						@Override
						public void onSuccess(DataResult result) {
							dismissDialog();
							simpleDialog.dismiss();
							showToast("特邀码绑定成功");
							special_invitation_code.setText(simpleDialog.getEditTextContent());

						}

						@Override
						public void onFailure(ErrorMsg errorMessage) {
							dismissDialog();
							showToast(errorMessage.msg);

						}
					});
				}
			}
		});
		simpleDialog.moveLayout();
		simpleDialog.show();
	}

}
