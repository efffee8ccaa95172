/*
 * A phone-binding screen where the user enters a mobile number, requests an SMS code and then
 * binds, verifies, changes or completes a third-party registration, depending on an int mode read
 * from the intent. onCreate finds the views and attaches the text watchers, and showView adapts
 * the labels to the mode. getCheckCode sends the code request and starts a countdown on the
 * button, while bind validates input and hands off to goToBindMobile, goToThreeRegister or
 * updateMobile. Results are written into the shared UserUtils singleton and the static
 * Constant.loginType. Backing out in modes 1 or 2 clears the stored user through logout.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 手机绑定页面
 */
public class PersonalMobileBundActivity extends BaseWiseActivity {
	private TextView mBack;
	private Button mGetCodeBtn;
	private TextView mBindBtn;
	private TextView mGotoNext;
	/**
	 * Trimmed number typed by the user, set by getCheckCode and bind and read again inside the
	 * request callbacks to store the bound number.
	 */
	private String mMobilePhone;
	private TextView mFront;
	private TextView bind_url;
	private ImageView bindingStatus;
	private EditText mUserPhone;
	private EditText mCodeEdt;
	private ImageView mPicImage;
	private TextView mBindingNewText;
	/**
	 * Number stored in UserUtils when the screen was created; updateMobile sends it as the old
	 * number.
	 */
	private String userPhoneStr;
	private String userImage;
	private String userNameStr;
	private TextView mBindType;
	private LinearLayout mPhoneText;
	private CheckBox mCheckBox;
	private PersonalCountTime mMyCountTime = null;// 验证码倒计时
	private Context mContext;
	private PopupWindow mBottomPop;
	private LinearLayout mPhoneBindLayout;
	private HttpPersonalService service = new HttpPersonalService();

	// case 1 未绑定状态 需要输入验证码
	public static final int OTHER_LOGIN_TYPE = 1;
	// case 2 已绑定状态 未验证 需要验证码/更改绑定
	public static final int CHECK_TYPE = 2;
	// case 3 已绑定状态 需要更改绑定
	public static final int UPDATE_TYPE = 3;
	/**
	 * One of OTHER_LOGIN_TYPE, CHECK_TYPE or UPDATE_TYPE; it drives showView, the checks in bind
	 * and getCheckCode, and whether leaving logs the user out.
	 */
	private int mType;
	/**
	 * Set to this.toString() in onCreate and passed as the first argument of every service
	 * request.
	 */
	public String TAG;
	public static final String TYPE_FLAG = "type";
	/**
	 * Trimmed verification code captured by bind and read by the three request methods.
	 */
	private String code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.toString();
		mContext = this;
		setContentView(R.layout.personal_mobile_bund_activity);
		setTitleView("手机绑定").setOnTitleClickListener(new CommonTitle.TitleClickListener() {
			@Override
			public void onLeftClicked(CommonTitle titleView, View view) {
				// In mode 1 or 2, backing out clears the stored user info and login type before
				// leaving; mode 3 keeps them.
				if (mType == CHECK_TYPE || mType == OTHER_LOGIN_TYPE) {
					logout();
				}
				viewBack();
			}

			@Override
			public void onRightClicked(CommonTitle titleView, View view) {

			}

			@Override
			public void onRight2Clicked(CommonTitle titleView, View view) {

			}
		});
		// With no "type" extra the screen falls back to mode 1, the unbound case.
		mType = getIntent().getIntExtra(TYPE_FLAG, 1);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		userPhoneStr = UserUtils.INSTANCE.getPhoneNumber();
		userImage = UserUtils.INSTANCE.getAvatar();
		userNameStr = UserUtils.INSTANCE.getNickName();
		TextView userName = (TextView) findViewById(R.id.bind_username);
		setText(userName, userNameStr);
		final ImageView iconMoible = (ImageView) findViewById(R.id.icon_mobile);
		final ImageView iconVercode = (ImageView) findViewById(R.id.icon_vercode);
		bindingStatus = (ImageView) findViewById(R.id.personal_phone_binding_status);
		mBindingNewText = (TextView) findViewById(R.id.binding_new_text);
		mUserPhone = (EditText) findViewById(R.id.person_phonenumber);
		mCodeEdt = (EditText) findViewById(R.id.bind_checkcode);
		mGetCodeBtn = (Button) findViewById(R.id.person_get_code_button);
		mGotoNext = (TextView) findViewById(R.id.bind_go);
		mPicImage = (ImageView) findViewById(R.id.personal_home_head);
		mBindType = (TextView) findViewById(R.id.bind_type);
		mPhoneText = (LinearLayout) findViewById(R.id.bind_phone_text);
		mFront = (TextView) findViewById(R.id.bind_phone_front);
		mBack = (TextView) findViewById(R.id.bind_phone_back);
		mBindBtn = (TextView) findViewById(R.id.personal_bind);
		mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
		mPhoneBindLayout = (LinearLayout) findViewById(R.id.personal_bund);
		bind_url = (TextView) findViewById(R.id.bind_url);
		ImageUtil.getInstance().displayImage(getContext(), mPicImage, userImage, R.drawable.personal_signup);
		mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCheckCode();
			}
		});
		mGotoNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without binding; showView hides this view in modes 2 and 3, so it only
				// shows in mode 1.
				finish();
			}
		});
		mBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
		bind_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindUrlRules();
			}
		});
		mUserPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					iconMoible.setImageResource(R.drawable.personal_icon_phone_black);
					// The button is enabled only at exactly 11 characters, and only while its
					// label does not contain "重试", one of the strings given to PersonalCountTime.
					// For example, 10 digits disables it and 11 enables it.
					if (s.length() == 11 && !mGetCodeBtn.getText().toString().contains("重试")) {
						mGetCodeBtn.setEnabled(true);
					} else {
						mGetCodeBtn.setEnabled(false);
					}
				} else {
					// Clearing the field only swaps the icon; the button keeps whatever enabled
					// state it last had.
					iconMoible.setImageResource(R.drawable.personal_icon_phone_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable ss) {
			}
		});
		mCodeEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					iconVercode.setImageResource(R.drawable.personal_icon_verification_code_black);
					// Enabled once the code has at least 4 characters and the phone field at least
					// 11; later edits to the phone field do not re-run this check.
					if (s.length() >= 4 && mUserPhone.length() >= 11) {
						mBindBtn.setEnabled(true);
					} else {
						mBindBtn.setEnabled(false);
					}
				} else {
					iconVercode.setImageResource(R.drawable.personal_icon_verification_code_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Must run after every findViewById above, since showView writes into those views.
		showView();
	}

	private void showView() {
		if (mType == OTHER_LOGIN_TYPE) {
			mBindingNewText.setText("立即绑定");
			mBindBtn.setText("立即绑定");
			mBindType.setText("未绑定");
			mPhoneText.setVisibility(View.VISIBLE);
			bindingStatus.setImageResource(R.drawable.personal_icon_link_unbinding);
		} else if (mType == CHECK_TYPE) {
			mBindingNewText.setText("立即验证");
			mBindBtn.setText("立即验证");
			mBindType.setText("已绑定 未验证");
			mPhoneText.setVisibility(View.VISIBLE);
			// Masks the stored number: "13812345678" shows "138" in front and "5678" at the back.
			// Any number that is not 11 long blanks both parts.
			if (userPhoneStr != null && userPhoneStr.length() == 11) {
				mFront.setText(userPhoneStr.substring(0, 3));
				mBack.setText(userPhoneStr.substring(7, 11));
			} else {
				mFront.setText("");
				mBack.setText("");
			}
			// Pre-fills the number being verified, which is why bind exempts mode 2 from the
			// already-bound check.
			setText(mUserPhone, userPhoneStr);
			mGotoNext.setVisibility(View.GONE);
			bindingStatus.setImageResource(R.drawable.personal_icon_link_unknow);
		} else if (mType == UPDATE_TYPE) {
			mBindingNewText.setText("绑定新手机");
			mBindBtn.setText("绑定新手机");
			mBindType.setText("已绑定");
			mPhoneText.setVisibility(View.VISIBLE);
			if (userPhoneStr != null && userPhoneStr.length() == 11) {
				mFront.setText(userPhoneStr.substring(0, 3));
				mBack.setText(userPhoneStr.substring(7, 11));
			} else {
				mFront.setText("");
				mBack.setText("");
			}
			// Mode 3 leaves the field empty with a hint, because a different number is expected.
			mUserPhone.setHint("输入新手机号");
			mGotoNext.setVisibility(View.GONE);
			bindingStatus.setImageResource(R.drawable.personal_icon_link_binding);
		}
	}

	private void bind() {
		mMobilePhone = mUserPhone.getText().toString().trim();
		code = mCodeEdt.getText().toString().trim();
		// The do/while(false) lets each failed check show one toast and break out. A request goes
		// out only when phone-empty, format, already-bound, code-empty and agreement-box checks
		// all pass, in that order.
		do {
			if (TextUtils.isEmpty(mMobilePhone)) {
				showToast("手机号码不能为空");
				break;
			}
			if (!Util.isMobileValid(mMobilePhone)) {
				showToast("请填写正确的手机号码");
				break;
			}
			// In modes 1 and 3, the number already stored for the user is refused; mode 2 expects
			// exactly that number.
			if (mType != CHECK_TYPE && mMobilePhone.equals(UserUtils.INSTANCE.getPhoneNumber())) {
				showToast("手机号码已绑定");
				break;
			}
			if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
				break;
			}
			if (!mCheckBox.isChecked()) {
				showToast("请勾选同意事项");
				break;
			}
			if (mType == UPDATE_TYPE) {
				updateMobile();
			} else if (mType == OTHER_LOGIN_TYPE) {
				// The presence of the "is_3_register" extra selects the third-party registration
				// flow instead of a plain bind.
				if (getIntent().getStringExtra("is_3_register") != null) {
					goToThreeRegister();
				} else {
					goToBindMobile();
				}
			} else {
				goToBindMobile();
			}
		} while (false);

	}

	private void goToBindMobile() {
		showDialog();
		service.bindMobile(TAG, mMobilePhone, code, new CallBack<DataResult>() {

			@Override
			public void onSuccess(DataResult dataResult) {
				// A result code of 0 means success; any other code just shows the server message.
				if (dataResult.getCode() == 0) {
					// With loginType 0 the new number is stored as checked, RESULT_OK is set and
					// the masked number is redrawn. Otherwise loginType becomes 0 and
					// loginSuccess(null) runs, which skips copying a profile but still posts the
					// device binding.
					if (Constant.loginType == 0) {
						UserUtils.INSTANCE.setPhoneNumber(mMobilePhone);
						UserUtils.INSTANCE.setMobileCheck("1");
						setResult(RESULT_OK);
						review(mMobilePhone);
					} else {
						Constant.loginType = 0;
						loginSuccess(null);
					}
					// The server message is shown as HTML in a full-screen popup whose button
					// closes the activity.
					showPop(dataResult.getMessage());
					mBindType.setText("已绑定");
					showToast("绑定成功");
					Dispatcher.dispatch("native://nativestat/?act=reglog", getActivity());

				} else {
					showToast(dataResult.getMessage());
				}
				// Runs after both branches, so the dialog closes whatever the result code.
				dismissDialog();
			}

			@Override public void onFailure(final ErrorMsg errorMsg) {
				dismissDialog();
				showToast(errorMsg.msg);
			}
		});
	}

	private void goToThreeRegister() {
		showDialog();
		// Third-party account details come from intent extras; the account type defaults to 1 when
		// absent.
		String usid = getIntent().getStringExtra("usid_3");
		String nick_name = getIntent().getStringExtra("nick_name_3");
		String token = getIntent().getStringExtra("token_3");
		int type = getIntent().getIntExtra("type_3", 1);
		showDialog();
		service.registerThree(TAG, usid, token, mMobilePhone, code, nick_name, type, new CallBack<LoginData>() {
			@Override public void onSuccess(LoginData data) {
				dismissDialog();
				// A registered login listener is told 0 on success and 1 on failure; without one,
				// only the toast or login handling runs.
				if (PalauApplication.mApplication.mLoginListener != null) {
					PalauApplication.mApplication.mLoginListener.loginStatusListener(0);
				}
				loginSuccess(data);
			}
			@Override public void onFailure(ErrorMsg errorMsg) {
				dismissDialog();
				if (PalauApplication.mApplication.mLoginListener != null) {
					PalauApplication.mApplication.mLoginListener.loginStatusListener(1);
				}
				showToast(errorMsg.msg);
			}
		});
	}

	private void updateMobile() {
		showDialog();
		// Sends the old stored number together with the new one and the code.
		service.change_mobile(TAG, userPhoneStr, mMobilePhone, code, new CallBack<DataResult>() {
			@Override public void onSuccess(DataResult data) {
				dismissDialog();
				// On success the new number is stored and marked checked, and the activity stays
				// open.
				UserUtils.INSTANCE.setPhoneNumber(mMobilePhone);
				UserUtils.INSTANCE.setMobileCheck("1");
				showToast("修改绑定成功");
			}

			@Override public void onFailure(ErrorMsg errorMsg) {
				dismissDialog();
				showToast(errorMsg.msg);
			}
		});
	}

	/**
	 * Same masking as showView; a number that is not 11 long leaves the previous text in place.
	 */
	private void review(String phome) {
		mPhoneText.setVisibility(View.VISIBLE);
		if (phome != null && phome.length() == 11) {
			mFront.setText(phome.substring(0, 3));
			mBack.setText(phome.substring(7, 11));
		}
		bindingStatus.setImageResource(R.drawable.personal_icon_link_binding);
	}

	private void getCheckCode() {
		mMobilePhone = mUserPhone.getText().toString().trim();
		do {
			if (TextUtils.isEmpty(mMobilePhone)) {
				showToast("手机号码不能为空");
				break;
			}
			if (!Util.isMobileValid(mMobilePhone)) {
				showToast("请填写正确的手机号码");
				break;
			}
			// The same already-bound rule as in bind, so both steps reject the same numbers.
			if (mType != CHECK_TYPE && mMobilePhone.equals(UserUtils.INSTANCE.getPhoneNumber())) {
				showToast("手机号已经绑定");
				break;
			}
			// Disabled before the request goes out so repeated taps cannot send several codes.
			// onFailure and a refused code re-enable it; on success the countdown takes over the button.
			mGetCodeBtn.setEnabled(false);
			service.sendCode(TAG, mMobilePhone, "0", new CallBack<DataResult>() {

				@Override
				public void onSuccess(DataResult data) {
					if (data.getCode() != 0) {
						mGetCodeBtn.setEnabled(true);
						showToast(data.getMessage());
						return;
					}
					// Starts a 60-second countdown (60000 ms total, 100 ms interval) bound to
					// mGetCodeBtn, then hides the soft keyboard.
					mMyCountTime = new PersonalCountTime(mContext, 60000L, 100L, mGetCodeBtn, "重新获取", "重试",
							null, false);
					mMyCountTime.start();
					InputMethodManager mInputMethodManager = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(mGetCodeBtn.getWindowToken(), 0);
				}

				@Override public void onFailure(ErrorMsg errorMsg) {
					if (mGetCodeBtn != null)
						mGetCodeBtn.setEnabled(true);
					showToast(errorMsg.msg);
				}
			});
		} while (false);
	}

	/**
	 * 显示绑定结果弹框
	 */
	private void showPop(String html) {
		View inflate = getLayoutInflater().inflate(R.layout.personal_dialog_success_layout, null);
		TextView text_Pic = (TextView) inflate.findViewById(R.id.personal_text_pic);
		text_Pic.setText(Html.fromHtml(html));
		Button personal_sure_ok = (Button) inflate.findViewById(R.id.personal_sure_ok);
		personal_sure_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses and finishes only when a popup exists, which holds once showPop has
				// built one.
				if (mBottomPop != null) {
					mBottomPop.dismiss();
					finish();
				}
			}
		});
		// Full-screen and not dismissed by outside touches, so the user must press the confirm
		// button. It is centred over the bind layout.
		mBottomPop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mBottomPop.setTouchable(true);
		mBottomPop.setBackgroundDrawable(null);
		mBottomPop.setOutsideTouchable(false);
		mBottomPop.showAtLocation(mPhoneBindLayout, Gravity.CENTER, 0, 0);
		mBottomPop.update();
	}

	private void bindUrlRules() {
		MyParams params = new MyParams();
		// The URL is Personal_Host + "cache/" + the configured city id +
		// "/register-protocol.html", opened through the native web route with palau_header=1.
		params.put("url", PersonalHostConstant.Personal_Host + "cache/" + AppCenter.INSTANCE.appConfig().getCityId() + "/register-protocol.html");
		params.put("palau_header", "1");
		String url = "native://web/?act=palau" + Util.appendParams(params);
		Dispatcher.dispatch(url, getContext());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back is handled, with the same logout rule as the title's back
		// arrow. It returns true to consume the event, and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mType == CHECK_TYPE || mType == OTHER_LOGIN_TYPE) {
				logout();
			}
			viewBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void logout() {
		// Sets the static loginType to -1 and clears the UserUtils user info.
		Constant.loginType = -1;
		UserUtils.INSTANCE.clearInfo();
	}

	private void loginSuccess(LoginData loginData) {
		// With null, as from goToBindMobile, the profile and token copying is skipped.
		if (null != loginData) {
			Constant.loginType = 0;
			// Each profile field is copied only when non-empty, so blank server values do not
			// overwrite what is already stored.
			if (!TextUtils.isEmpty(loginData.profile.openid)) {
				UserUtils.INSTANCE.setOpenid(loginData.profile.openid);
			}
			if (!TextUtils.isEmpty(loginData.profile.uid)) {
				UserUtils.INSTANCE.setUid(loginData.profile.uid);
			}
			if (!TextUtils.isEmpty(loginData.profile.nick_name)) {
				UserUtils.INSTANCE.setNickName(loginData.profile.nick_name);
			}
			if (!TextUtils.isEmpty(loginData.profile.mobile)) {
				UserUtils.INSTANCE.setPhoneNumber(loginData.profile.mobile);
			}
			if (!TextUtils.isEmpty(loginData.profile.avatar)) {
				UserUtils.INSTANCE.setAvatar(loginData.profile.avatar);
			}
			// The string concatenation is never empty for any value, even null, so mobilecheck is
			// always written as text.
			if (!TextUtils.isEmpty("" + loginData.profile.mobilecheck)) {
				UserUtils.INSTANCE.setMobileCheck("" + loginData.profile.mobilecheck);
			}
			if (loginData.extra != null) {
				UserUtils.INSTANCE.setExtra(loginData.extra);
			}
			// Tokens are written without an emptiness check, unlike the profile fields above.
			AppCenter.INSTANCE.appConfig().setAccessToken(loginData.access_token);
			AppCenter.INSTANCE.appConfig().setAccessTokenSecret(loginData.access_token_secret);
			AppCenter.INSTANCE.appConfig().setRefreshToken(loginData.refresh_token);
		}
		// The device binding is posted whether or not login data was given.
		BindDeviceUtil.postBindDevice();
		// Only the third-party registration flow finishes here; the plain bind flow closes through
		// the popup's button instead.
		if (getIntent().getStringExtra("is_3_register") != null) {
			finish();
		}
	}
}
