/*
 * Lets the signed-in user change the payment password by entering the old password, the new one
 * twice and an SMS code sent to the account's phone number. Four text watchers decide, from the
 * lengths of all four fields, whether the submit button is enabled. Each watcher also switches its
 * own field's icon between black and grey. The code button asks the service to send an SMS code
 * and, on success, starts a countdown on that button. On submit, the fields are copied into the
 * string fields and the new password is checked locally; only after both checks pass is
 * setPayPasswordChangeTask called, which reads those strings.
 */
package com.synero.module.personal.activity;

import android.content.Context;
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
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * @Description 修改支付密码界面
 * 手机验证码方式
 */
public class PersonalPasswordPayChange extends BaseWiseActivity {
    /**
     * Set to this activity's toString() in onCreate and passed as the first argument of each
     * service request.
     */
    public String TAG;
    private HttpPersonalService service = new HttpPersonalService();
    private Context mContext;
    private EditText mOldPassword, mNewPassword, mNewPasswordAgain, mSecurity;//旧密码，新密码，确认密码，验证码
    private ImageView password_icon, password2_icon, password3_icon, password4_icon;
    private Button mConfirm;//提交按钮
    private Button mGetSecurity;//获取验证码按钮
    /**
     * The four entered values are copied from the fields by the submit click handler just before
     * setPayPasswordChangeTask reads them; mMobile is set once in initView.
     */
    private String mOldPw, mNewPw1, mNewPw2, mSecuritys, mMobile;//提交的值

    private Animation shake;//动画效果
    /**
     * Replaced by a new countdown after each successful code request.
     */
    private PersonalCountTime mMyCountTime;//倒计时类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.personal_pay_password_change);
        setTitleView("修改支付密码");

        mContext = this;

        // findView must run before initView, because initView attaches listeners to the views that
        // findView looks up.
        findView();
        initView();
    }

    private void findView() {
        mOldPassword = (EditText) findViewById(R.id.personal_pay_password_change_old);
        mNewPassword = (EditText) findViewById(R.id.personal_pay_password_change_new);
        mNewPasswordAgain = (EditText) findViewById(R.id.personal_pay_password_change_new_again);
        mSecurity = (EditText) findViewById(R.id.personal_pay_change_verify);
        mGetSecurity = (Button) findViewById(R.id.person_get_code_button);
        mConfirm = (Button) findViewById(R.id.personal_pay_password_change_button);
        shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake);

        password_icon = (ImageView) findViewById(R.id.password_icon);
        password2_icon = (ImageView) findViewById(R.id.password2_icon);
        password3_icon = (ImageView) findViewById(R.id.password3_icon);
        password4_icon = (ImageView) findViewById(R.id.password4_icon);
    }

    private void initView() {
        // The phone number needs at least 11 characters, or substring(7, 11) throws; for example
        // 13812345678 gives a hint starting with 138****5678.
        mMobile = UserUtils.INSTANCE.getPhoneNumber();
        mSecurity.setHint(mMobile.substring(0, 3) + "****" + mMobile.substring(7, 11) + "短信验证码");

        mGetSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setCodeTask();
            }
        });
        mOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (0 < arg0.length()) {
                    password_icon.setImageResource(R.drawable.personal_icon_password_black);
                    // Enabling needs all four thresholds at once: old password non-empty, both new
                    // entries at least 8 characters and the code at least 4. For example, old "a",
                    // new "12345678" twice and code "1234" enable the button.
                    if (0 <= arg0.length() && 8 <= mNewPassword.length() && 8 <= mNewPasswordAgain.length() && 4 <= mSecurity.length()) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                } else {
                    // Emptying this field greys its icon and disables the submit button.
                    password_icon.setImageResource(R.drawable.personal_icon_password_gray);
                    mConfirm.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        mNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (0 < arg0.length()) {
                    password2_icon.setImageResource(R.drawable.personal_icon_password_black);
                    // Same four thresholds, with this field's new length in place of a fresh read
                    // of mNewPassword.
                    if (8 <= arg0.length() && 0 < mOldPassword.length() && 8 <= mNewPasswordAgain.length() && 4 <= mSecurity.length()) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                } else {
                    // Unlike the old-password and code watchers, emptying this field changes only
                    // its icon and leaves the button as the last check set it.
                    password2_icon.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        mNewPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (0 < arg0.length()) {
                    password3_icon.setImageResource(R.drawable.personal_icon_password_black);
                    // Same four thresholds, using this field's current length for the confirmation
                    // entry.
                    if (8 <= arg0.length() && 0 < mOldPassword.length() && 8 <= mNewPassword.length() && 4 <= mSecurity.length()) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                } else {
                    password3_icon.setImageResource(R.drawable.personal_icon_password_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        mSecurity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (0 < arg0.length()) {
                    password4_icon.setImageResource(R.drawable.personal_icon_verification_code_black);
                    // In this watcher the code itself must be at least 4 characters.
                    if (4 <= arg0.length() && 0 < mOldPassword.length() && 8 <= mNewPasswordAgain.length() && 8 <= mNewPassword.length()) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                } else {
                    password4_icon.setImageResource(R.drawable.personal_icon_verification_code_gray);
                    mConfirm.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Values are read at click time with no trimming, so spaces typed into a password
                // are submitted as they are.
                mOldPw = mOldPassword.getText().toString();
                mNewPw1 = mNewPassword.getText().toString();
                mNewPw2 = mNewPasswordAgain.getText().toString();
                mSecuritys = mSecurity.getText().toString();
                // An enabled button only guarantees the lengths; the format rule is
                // Util.isPayPassword, and the two new entries must then match. A failing check
                // focuses and shakes the field at fault and sends nothing.
                if (!Util.isPayPassword(mNewPw1)) {
                    showToast("新密码不符合规范，请重新输入");
                    mNewPassword.requestFocus();
                    mNewPassword.startAnimation(shake);
                } else if (!mNewPw2.equals(mNewPw1)) {
                    showToast("两次密码输入不一致，请重新输入");
                    mNewPasswordAgain.requestFocus();
                    mNewPasswordAgain.startAnimation(shake);
                } else {
                    setPayPasswordChangeTask();
                }
            }
        });
    }

    private void setPayPasswordChangeTask() {
        showDialog();
        // Sends the old password, both new entries, the phone number and the code. Both callbacks
        // dismiss the dialog shown above. Success closes the screen; failure shows the server
        // message and keeps the input for another attempt.
        service.change_pay_psw(TAG, mOldPw, mNewPw1, mNewPw2, mMobile, mSecuritys, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {
                dismissDialog();
                showToast("支付密码修改成功");
                finish();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    /**
     * Left empty: this screen has nothing to refresh or load.
     */
    @Override
    public void viewRefresh() {
    }

    @Override
    public void viewLoadMore() {
    }

    /**
     * 获取修改验证码
     */
    private void setCodeTask() {
        // Disabled before the request so repeated taps cannot send more codes while one is
        // pending. Only a failure or a non-zero code turns it back on.
        mGetSecurity.setEnabled(false);
        service.sendCode(TAG, mMobile, "0", new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {//网络请求成功
                // A successful network call can still carry a non-zero result code. In that case
                // the button is re-enabled and the server message is shown instead of starting the
                // countdown.
                if (dataResult.getCode() != 0) {
                    mGetSecurity.setEnabled(true);
                    showToast(dataResult.getMessage());
                    return;
                }
                // The button stays disabled on this path; the countdown is handed the button along
                // with the two label strings.
                mMyCountTime = new PersonalCountTime(mContext, 60000, 100, mGetSecurity,
                        "重新获取", "重试", null, false);
                mMyCountTime.start();

                // Hides the keyboard through the button's window token once the code has been
                // sent.
                InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(mGetSecurity.getWindowToken(), 0);
            }

            @Override
            public void onFailure(ErrorMsg error) {//网络请求失败
                // Re-enabling lets the user ask for a code again after a network failure.
                if (mGetSecurity != null) {
                    mGetSecurity.setEnabled(true);
                }
                showToast(error.msg);
            }
        });
    }
}
