/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * types the code and has the server check it. Two text watchers store the phone in mMobile and the
 * code in verifycode, and enable the code and confirm buttons only when that input is plausible;
 * the click handlers then send these stored values. The confirm button only enables once mMobile
 * has been set, so the phone must be typed before the code can be checked. When the server accepts
 * the code, the phone and code are handed to PersonalPasswordResetNext and this screen closes.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

public class PersonalPasswordReset extends BaseWiseActivity {

	private Context mContext;
	private Button mVerifycodebtn = null;
	private EditText mPhoneNum, mVerifycode;
	private Button mConfrim;
	/**
	 * Created anew for each successful send with a 60000 ms span and a 100 ms step, and handed the
	 * code button together with its two retry labels.
	 */
	private PersonalCountTime mMyCountTime = null;
	public HttpPersonalService service = new HttpPersonalService();
	private String verifycode, mMobile;
	private Animation shake;
	public String TAG ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance's string form is the tag passed with every request made from this screen.
		TAG = toString();
		setContentView(R.layout.personal_psw_reset);
		setTitleView("找回密码");
		// Reports cancelled by default; this screen never sets any other result.
		setResult(RESULT_CANCELED);
		mContext = this;
		findView();
		initView();
	}

	private void findView() {
		mPhoneNum = (EditText) findViewById(R.id.recover_phonenum);
		mVerifycode = (EditText) findViewById(R.id.recover_vercode);
		mConfrim = (Button) findViewById(R.id.recover_password_change_button);
		mVerifycodebtn = (Button) findViewById(R.id.recover_code_button);

		shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake); // 加载动画资源文件
		mPhoneNum.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						if (s.length() > 0) {
							mMobile = mPhoneNum.getText().toString();
							// The code button turns on only at exactly 11 characters, so both 10
							// and 12 characters disable it.
							if (s.length() == 11 && mMobile.length() == 11) {
								mVerifycodebtn.setEnabled(true);

							} else {
								mVerifycodebtn.setEnabled(false);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {


					}
				}

		);


		mVerifycode.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						if (s.length() > 0) {
							verifycode = mVerifycode.getText().toString();
							// A typed code alone is not enough: confirm stays off until the phone
							// watcher has stored a non-empty mMobile.
							if (s.length() > 0 && verifycode.length() > 0 && mMobile != null && !mMobile.equals("")) {
								mConfrim.setEnabled(true);
							} else {
								mConfrim.setEnabled(false);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {


					}
				}

		);



	}

	private void initView() {
		mVerifycodebtn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getCheckCode();
					}
				});

		mConfrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(mVerifycode.getWindowToken(), 0);
				}

				requestServer();
			}
		});

	}


	private void getCheckCode() {

		// Checks the stored mMobile rather than the live field text; on failure nothing is sent
		// and the button keeps its state.
		if (!Util.isMobileValid(mMobile)) {
			showToast("请输入正确的手机号码");
		} else {
			// Disabled before the request so repeated taps cannot send a second code; both a
			// non-zero code and onFailure enable it again.
			mVerifycodebtn.setEnabled(false);
			service.sendCode(TAG, mMobile, "2", new CallBack<DataResult>() {

						@Override
						public void onSuccess(DataResult dataResult) {


							// A non-zero reply shows the server message and frees the button at once;
							// only code 0 counts as sent and starts the countdown.
							if (dataResult.getCode() != 0) {
								showToast(dataResult.getMessage());
								mVerifycodebtn.setEnabled(true);
							} else {
								// 60000 ms in total with 100 ms steps; the countdown is given the
								// code button along with both labels.
								mMyCountTime = new PersonalCountTime(mContext,
										60000, 100, mVerifycodebtn, "重新获取", "重试",
										null, false);
								mMyCountTime.start();
								InputMethodManager mInputMethodManager = (InputMethodManager) mContext
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								mInputMethodManager.hideSoftInputFromWindow(
										mVerifycodebtn.getWindowToken(), 0);
							}
						}

						@Override
						public void onFailure(ErrorMsg errorMsg) {
							if (mVerifycodebtn != null) {

								mVerifycodebtn.setEnabled(true);
							}
							showToast(errorMsg.msg);
						}
					});
		}

	}


	private void requestServer() {

		// Sends the phone and code as last stored by the watchers, plus an empty fourth argument.
		service.verifyCode(TAG, mMobile, verifycode, "", new
				CallBack<DataResult>() {

					@Override
					public void onSuccess(DataResult dataResult) {

						// On code 0 the phone and code go forward as the "account" and
						// "verifycode" extras, which PersonalPasswordResetNext reads back under
						// the same keys, and finish() removes this step from the back stack.
						if (dataResult.getCode() == 0) {
							Intent intent = new Intent(getContext(),
									PersonalPasswordResetNext.class);
							intent.putExtra("account", mMobile);
							intent.putExtra("verifycode", verifycode);
							startActivity(intent);
							finish();
						} else {
							// Any non-zero code keeps the user here and shows the server's
							// message.
							showToast(dataResult.getMessage());
						}
					}

					@Override
					public void onFailure(ErrorMsg errorMessage) {
						showToast(errorMessage.msg);
						dismissDialog();
					}
				});
	}

}
