/*
 * Resets the pay password: the caller passes three question ids with their answers, a mobile
 * number and a verify code as extras, and the page collects the new password twice. findView binds
 * the fields and watchers that enable the button once both hold at least eight characters.
 * initView reads the extras and wires the button, which hides the keyboard, validates and calls
 * resetPwdTask. That task sends everything to the service, then either returns RESULT_OK and
 * closes or shows an alert with the server message.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/*
	重置支付密码页面
 */
public class PersonalPasswordPayReset extends BaseWiseActivity
{
    /**
     * Set to this activity's toString() and passed as the first argument of the reset call.
     */
    public String TAG;

	private EditText mNewPassword, mPasswordSure;
	private String mNew, mSure;
	/**
	 * Answers and question ids copied unchanged from the extras answer1..3 and question1..3;
	 * nothing here checks them before they are sent.
	 */
	private String mAn1, mAn2, mAn3;
	private String mID1, mID2, mID3;
	/**
	 * Mobile number and verify code from the extras, sent along with the reset request.
	 */
	private String mMobile, verifycode;
	private Button mConfrim;
	private Context mContext;
	private Animation shake;
	public HttpPersonalService service = new HttpPersonalService();

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        TAG = this.toString();

		setContentView(R.layout.personal_pay_password_reset);
		setTitleView("重置支付密码");
		// Set early so backing out reports RESULT_CANCELED; only a confirmed reset changes it to
		// RESULT_OK.
		setResult(RESULT_CANCELED);
		mContext = this;

		findView();
		initView();
	}

	private void findView() 
	{
		mNewPassword = (EditText) findViewById(R.id.personal_pay_password_change_new);
		mPasswordSure = (EditText) findViewById(R.id.personal_pay_password_change_new_again);
		mConfrim = (Button) findViewById(R.id.personal_pay_password_change_button);
		shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake);

		final ImageView password1_icon = (ImageView) findViewById(R.id.password1_icon);
		final ImageView password2_icon = (ImageView) findViewById(R.id.password2_icon);

		// The icon turns black while the field has text and gray when empty. The button is
		// recomputed only while this field is non-empty: with 8 characters here and 7 in the other
		// it stays disabled, and typing the 8th there enables it.
		mNewPassword.addTextChangedListener(new TextWatcher() 
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					password1_icon.setImageResource(R.drawable.personal_icon_password_black);
					if (s.length() >= 8 && mPasswordSure.length() >= 8)
					{
						mConfrim.setEnabled(true);
					}
					else
					{
						mConfrim.setEnabled(false);
					}
				}
				else
				{
					password1_icon.setImageResource(R.drawable.personal_icon_password_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
			}
		});
		// Mirror of the first watcher for the repeat field and its icon.
		mPasswordSure.addTextChangedListener(new TextWatcher()
		{
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					password2_icon.setImageResource(R.drawable.personal_icon_password_black);
					if (s.length() >= 8 && mNewPassword.length() >= 8)
					{
						mConfrim.setEnabled(true);
					}

					else
					{
						mConfrim.setEnabled(false);
					}
				} else {
					password2_icon.setImageResource(R.drawable.personal_icon_password_gray);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	private void initView() 
	{
		Intent intent_pay = getIntent();

		mAn1 = intent_pay.getStringExtra("answer1");
		mAn2 = intent_pay.getStringExtra("answer2");
		mAn3 = intent_pay.getStringExtra("answer3");

		mID1 = intent_pay.getStringExtra("question1");
		mID2 = intent_pay.getStringExtra("question2");
		mID3 = intent_pay.getStringExtra("question3");

		verifycode = intent_pay.getStringExtra("verifycode");
		mMobile = intent_pay.getStringExtra("mobile");

		mConfrim.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// 重置支付密码
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when an input method is active.
				if (imm.isActive()) 
				{
					imm.hideSoftInputFromWindow(mNewPassword.getWindowToken(), 0);
				}

				mNew = mNewPassword.getText().toString().trim();
				mSure = mPasswordSure.getText().toString().trim();

				// Eight characters only enable the button; Util.isPayPassword decides validity,
				// and on failure the field takes focus and shakes.
				if (!Util.isPayPassword(mNew)) 
				{
					showToast("新密码不符合规范，请重新输入");
					mNewPassword.requestFocus();
					mNewPassword.startAnimation(shake);
				}
				else if (!mSure.equals(mNew)) 
				{
					showToast("两次密码输入不一致，请重新输入");
				}
				else 
				{
					resetPwdTask();
				}
			}
		});
	}

	private void resetPwdTask() 
	{
		showDialog();
		// Sends both passwords, then mobile and code, then the three id/answer pairs.
		service.reset_pay_psw(TAG, mNew, mSure, mMobile, verifycode, mID1, mAn1, mID2, mAn2, mID3, mAn3, new CallBack<DataResult>() 
		{
			@Override
			public void onSuccess(DataResult result) 
			{
				dismissDialog();
				
				// Success needs both code 0 and an empty message; any other response reaching
				// onSuccess is shown as an alert and keeps the page open.
				if (result.getCode() == 0 && "".equals(result.getMessage())) 
				{
					// 支付密码重置成功
					showToast("支付密码重置成功");
					setResult(RESULT_OK);
					finish();
				}
				else 
				{
					// 重置失败
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
						}
					};
					DialogHelper.showAlert(mContext, false, false, "提示", result.getMessage(), "确定", null, listener);
				}
			}

			@Override
			public void onFailure(ErrorMsg errorMsg) 
			{
				// On a failed call the progress dialog closes and the error text is shown as a
				// toast.
				dismissDialog();
				showToast(errorMsg.msg);
			}
		});
	}
}
