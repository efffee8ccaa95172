/*
 * Runs the second step of password recovery: the user types a new password twice, and the server
 * resets it using the phone and code passed in from PersonalPasswordReset. Two text watchers keep
 * the confirm button and the field icons in step with the input. The click handler validates the
 * entries before resetPwdTask makes the call. A progress dialog spans the request and is dismissed
 * in both callbacks, and only a clean success sets RESULT_OK and closes the screen.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 设置新密码
 *
 */
public class PersonalPasswordResetNext extends BaseWiseActivity {
	private EditText mNewPassword;
	private EditText mPasswordSure;
	private Button mConfrim;
	/**
	 * mNew and mSure are read, trimmed, from the fields at click time; mMobile and verifycode come
	 * from the launching intent.
	 */
	private String mNew, mSure, mMobile;
	private Context mContext;
	private Animation shake;
	private String verifycode;
	public HttpPersonalService service = new HttpPersonalService();
	public String TAG ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = toString();
		setContentView(R.layout.personal_psw_reset_next);
		setTitleView("找回密码");
		// Reports cancelled by default, so backing out signals no reset; only a successful reset
		// replaces this with RESULT_OK.
		setResult(RESULT_CANCELED);
		mContext = this;
		findView();
		initView();
	}

	private void findView() {
		mNewPassword = (EditText) findViewById(R.id.personal_pay_password_change_new);
		mPasswordSure = (EditText) findViewById(R.id.personal_pay_password_change_new_again);
		mConfrim = (Button) findViewById(R.id.personal_pay_password_change_button);
		shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake); // 加载动画资源文件

		final ImageView password1_icon,password2_icon;
		password1_icon = (ImageView) findViewById(R.id.password1_icon);
		password2_icon = (ImageView) findViewById(R.id.password2_icon);

		mNewPassword.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						if (s.length() > 0) {
							password1_icon.setImageResource(R.drawable.personal_icon_password_black);
							// Both fields need at least 6 characters: a new entry of "abc123" with
							// a confirm entry of "abc12" (5 characters) leaves confirm disabled.
							// The other watcher applies the same rule, so typing in either field
							// rechecks the pair.
							if (s.length() >= 6 &&mPasswordSure.length() >= 6) {
								mConfrim.setEnabled(true);
							} else {
								mConfrim.setEnabled(false);
							}
						}else{
							// An empty field grays its icon and always disables confirm.
							password1_icon.setImageResource(R.drawable.personal_icon_password_gray);
							mConfrim.setEnabled(false);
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



		mPasswordSure.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						if (s.length() > 0) {
							password2_icon.setImageResource(R.drawable.personal_icon_password_black);
							if (s.length() >= 6 &&mNewPassword.length() >= 6) {
								mConfrim.setEnabled(true);
							} else {
								mConfrim.setEnabled(false);
							}
						}else{
							password2_icon.setImageResource(R.drawable.personal_icon_password_gray);
							mConfrim.setEnabled(false);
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
		// These keys must match the ones PersonalPasswordReset puts; a missing extra leaves the
		// field null.
		verifycode = getIntent().getStringExtra("verifycode");
		mMobile = getIntent().getStringExtra("account");

		mConfrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(mNewPassword.getWindowToken(), 0);
				}
				// Trimming happens here, after the watchers counted untrimmed length, so "  abc1
				// " can enable the button yet reach Util.isPassword as "abc1".
				mNew = mNewPassword.getText().toString().trim();
				mSure = mPasswordSure.getText().toString().trim();

				// Format is checked before equality, so a bad first entry shakes the new-password
				// field and shows the format hint even when the two entries also differ.
				if (!Util.isPassword(mNew)) {
					showToast("6-16位字符,必须包含数字和字母(区分大小写)");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				} else if (!mNew.equals(mSure)) {
					showToast("两次输入的密码不一致，请重新输入");
				} else {
					resetPwdTask();
				}
			}
		});
	}


	private void resetPwdTask() {
		showDialog();
		// Both entries are sent, even though they have already been checked as equal.
		service.reset_psw(TAG, mNew, mSure, mMobile, verifycode, new CallBack<DataResult>() {

			@Override
			public void onSuccess(DataResult dataResult) {
				dismissDialog();
				// Success needs code 0 and an empty message; code 0 with any message text goes to
				// the alert branch and keeps the screen open.
				if(dataResult.getCode()==0 && "".equals(dataResult.getMessage())){
					showToast("密码重置成功");
					setResult(RESULT_OK);
					finish();
				} else{
					// The listener does nothing, so closing the alert just leaves the user on this
					// screen to try again.
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					};
					DialogHelper.showAlert(mContext, false,
							false, "提示", dataResult.getMessage(),
							"确定", null, listener);
				}
			}

			@Override
			public void onFailure(ErrorMsg errorMsg) {
				dismissDialog();
				showToast(errorMsg.msg);
			}
		});
	}

}
