/*
 * Starts the reset of a forgotten payment password by checking an SMS code sent to the account's
 * phone number. The code button requests the SMS in the same way as the change screen, but with a
 * different type argument. A watcher enables submit once the trimmed code has four or more
 * characters. Submitting hides the keyboard, trims the code and verifies it with the service. If
 * it passes, PersonalFindPayPwdQuestion opens with the phone number and code, and an OK result
 * from that screen closes this one.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * @Description 找回支付密码
 */
public class PersonalPasswordPayFind extends BaseWiseActivity {
    public String TAG;
    private HttpPersonalService service = new HttpPersonalService();
    private Context mContext;
    private EditText mSecurity;//验证码
    private Button mConfirm;//提交按钮
    /**
     * A TextView rather than a Button, enabled and disabled in the same way as the change screen's
     * code button.
     */
    private TextView mGetSecurity;//获取验证码按钮
    private String mSecuritys, mMobile;//提交的值
    /**
     * Show the first three and last four characters of the phone number beside the masked middle.
     */
    private TextView mFront, mBack;
    private ImageView personal_verify_icon;

    private Animation shake;//动画效果
    private PersonalCountTime mMyCountTime;//倒计时类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.personal_pay_password_find);
        setTitleView("重置支付密码");

        mContext = this;

        findView();
        initView();
    }

    private void findView() {
        mSecurity = (EditText) findViewById(R.id.personal_pay_find_verify);
        mGetSecurity = (TextView) findViewById(R.id.person_find_code_button);
        mConfirm = (Button) findViewById(R.id.personal_pay_password_find_button);
        mFront = (TextView) findViewById(R.id.personal_pay_front);
        mBack = (TextView) findViewById(R.id.personal_pay_back);
        shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake);
        personal_verify_icon = (ImageView) findViewById(R.id.personal_verify_icon);

    }

    private void initView() {
        // As on the change screen, the phone number needs at least 11 characters for these
        // substrings.
        mMobile = UserUtils.INSTANCE.getPhoneNumber();
        mSecurity.setHint(mMobile.substring(0, 3) + "****" + mMobile.substring(7, 11) + "短信验证码");
        mFront.setText(mMobile.substring(0, 3));
        mBack.setText(mMobile.substring(7, 11));
        mGetSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setCodeTask();
            }
        });
        mSecurity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is taken after trim, so spaces alone count as empty. The button turns on
                // at 4 or more characters; for example, " 1234 " enables it.
                if (s.toString().trim().length() > 0) {
                    personal_verify_icon.setImageResource(R.drawable.personal_icon_verification_code_black);
                    if (s.toString().trim().length() >= 4) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                } else {
                    // Clearing the field greys the icon and turns the button off.
                    personal_verify_icon.setImageResource(R.drawable.personal_icon_verification_code_gray);
                    mConfirm.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                if (imm.isActive(mSecurity)) {
                    imm.hideSoftInputFromWindow(mSecurity.getWindowToken(), 0);
                }
                // Stored trimmed to match the trimmed length check in the watcher;
                // checkVerifyCodeTask sends this value.
                mSecuritys = mSecurity.getText().toString().trim();
                checkVerifyCodeTask();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, whatever the request code. RESULT_OK means the next
        // step finished, so this screen closes too; any other result leaves it open for another
        // try.
        switch (resultCode) {
            case RESULT_OK:
                finish();
                break;
        }
    }

    /**
     * 获取修改验证码
     */
    private void setCodeTask() {
        // Disabled before the request and re-enabled only on failure or a non-zero result code,
        // which stops repeated taps from sending more requests.
        mGetSecurity.setEnabled(false);
        service.sendCode(TAG, mMobile, "2", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {//网络请求成功
                // A non-zero result code is an error reported inside a successful response, so the
                // countdown is skipped.
                if (dataResult.getCode() != 0) {
                    mGetSecurity.setEnabled(true);
                    showToast(dataResult.getMessage());
                    return;
                }
                // Same countdown setup as the change screen, driving this TextView.
                mMyCountTime = new PersonalCountTime(mContext, 60000, 100, mGetSecurity,
                        "重新获取", "重试", null, false);
                mMyCountTime.start();

                InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(mGetSecurity.getWindowToken(), 0);
            }

            @Override
            public void onFailure(ErrorMsg error) {//网络请求失败
                if (mGetSecurity != null) {
                    mGetSecurity.setEnabled(true);
                }
                showToast(error.msg);
            }
        });
    }

    @Override
    public void viewRefresh() {
    }

    @Override
    public void viewLoadMore() {

    }

    /**
     * 验证短信验证码
     */
    private void checkVerifyCodeTask() {
        showDialog();
        // Sends the phone number and the trimmed code to be checked before moving to the next
        // step.
        service.verifyCode(TAG, mMobile, mSecuritys, "", new CallBack<DataResult>() {
            @Override
            public void onSuccess(final DataResult result) {
                dismissDialog();
                // Passing needs both a zero code and an empty message. Code 0 with message ""
                // moves on, while code 0 with any text is treated as an error and that text is
                // shown in the alert.
                if (0 == result.getCode() && TextUtils.isEmpty(result.getMessage())) {
                    Intent intent = new Intent(PersonalPasswordPayFind.this, PersonalFindPayPwdQuestion.class);
                    intent.putExtra("mobile", mMobile);
                    intent.putExtra("verifycode", mSecuritys);
                    // The phone number and code are passed on so the next screen can use them.
                    // Request code 0 is not checked in onActivityResult.
                    startActivityForResult(intent, 0);
                } else {
                    // After the user confirms the alert, the field is focused and cleared for
                    // re-entry. Clearing it also fires the watcher, which disables the submit
                    // button.
                    DialogInterface.OnClickListener listener_error = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 确认
                            mSecurity.requestFocus();
                            mSecurity.setText("");
                        }

                    };
                    DialogHelper.showAlert(mContext, false, false, "提示", result.getMessage(), "确定", null, listener_error);
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // A network failure only shows the message; the entered code stays in the field.
                dismissDialog();
                showToast(error.msg);
            }
        });
    }
}
