/*
 * Runs the second registration step: the user sets a password, which is sent with the mobile
 * number, verification code and invitation code received as intent extras from RegisterActivity.
 * onCreate reads the extras before building the views. The text watchers enable the register
 * button once both password fields are long enough, and attemptRegister validates them before
 * calling requestServer. On success the returned tokens and profile are stored as the logged-in
 * user, the device is bound and listeners are told. The activity then returns RESULT_OK with
 * isRegist, which RegisterActivity passes on.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.http.HttpPersonalService;

public class RegisterNextActivity extends BaseWiseActivity {
    private EditText passwordEdt;
    private EditText password2Edt;
    private Animation shake;
    private HttpPersonalService service;
    private Button registerBtn;
    public String TAG;

    /**
     * The service is created at construction, so it exists before onCreate runs.
     */
    public RegisterNextActivity() {
        service = new HttpPersonalService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives each instance its own tag for the registration request.
        TAG = toString();
        setContentView(R.layout.register_next_activity);
        setTitleView("设置密码");
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        // Must run before any request: the four string fields are filled only here, from extras
        // whose keys match those put by RegisterActivity. An absent extra leaves its field null.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        usernameStr = getIntent().getStringExtra("et_username");
        mobileStr = getIntent().getStringExtra("et_mobile");
        verifycodeStr = getIntent().getStringExtra("verifycode");
        yaoqingcodeStr = getIntent().getStringExtra("yaoqingcode");
    }

    private void initView() {
        ImageView passwordIcon = (ImageView) findViewById(R.id.password_icon);
        ImageView password2Icon = (ImageView) findViewById(R.id.password2_icon);
        passwordEdt = (EditText) findViewById(R.id.password);
        password2Edt = (EditText) findViewById(R.id.password2);
        registerBtn = (Button) findViewById(R.id.register_button);
        passwordEdt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    passwordIcon.setImageResource(R.drawable.personal_zc_black);
                    // Only lengths are checked here: both fields need at least 6 characters. For
                    // example, 6 and 5 keeps the button disabled. Format and equality are checked
                    // in attemptRegister.
                    if (s.length() >= 6 && password2Edt.getText().length() >= 6) {
                        registerBtn.setEnabled(true);
                    } else {
                        registerBtn.setEnabled(false);
                    }
                } else {
                    passwordIcon.setImageResource(R.drawable.personal_zc_gray);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Mirrors the first watcher with the fields swapped, so whichever field is edited last
        // decides the button state.
        password2Edt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    password2Icon.setImageResource(R.drawable.personal_zhuce_icon_black);
                    if (s.length() >= 6 && passwordEdt.getText().length() >= 6) {
                        registerBtn.setEnabled(true);
                    } else {
                        registerBtn.setEnabled(false);
                    }
                } else {
                    password2Icon.setImageResource(R.drawable.personal_zhuce_icon_gray);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }

    private void attemptRegister() {

        passwordStr = passwordEdt.getText().toString().trim();
        password2Str = password2Edt.getText().toString().trim();

        // The format is decided by Util.isPassword, and the toast states the expected form. Only
        // this failure focuses and shakes the first field, while a mismatch shows a toast alone.
        if (Util.isPassword(passwordStr) == false) {
            showToast("6-16位字符,必须包含数字和字母(区分大小写)");
            passwordEdt.requestFocus();
            passwordEdt.startAnimation(shake);
        } else if (!passwordStr.equals(password2Str)) {
            showToast("两次输入的密码不一致，请重新输入");
        } else {
            requestServer();
        }

    }

    private String usernameStr;
    private String mobileStr;
    private String verifycodeStr;
    private String yaoqingcodeStr;
    private String passwordStr;
    private String password2Str;

    private void requestServer() {
        showDialog("正在为您注册，请稍候...");
        // Read again from the field, giving the same trimmed value that attemptRegister validated.
        passwordStr = passwordEdt.getText().toString().trim();
        service.registerUser(TAG, usernameStr, mobileStr, passwordStr, verifycodeStr, yaoqingcodeStr, new CallBack<LoginData>() {
            @Override
            public void onSuccess(LoginData loginData) {
                showToast("注册成功");
                // A new UserInfo is built from the returned profile. mobilecheck is turned into a
                // String by concatenating it with "".
                UserInfo linshi = new UserInfo();
                linshi.setOpenid(loginData.profile.openid);
                linshi.setNickName(loginData.profile.nick_name);
                linshi.setMobile(loginData.profile.mobile);
                linshi.setMobilecheck(loginData.profile.mobilecheck + "");
                linshi.setUid(loginData.profile.uid);

                // The three tokens are saved in the app config before the user info is stored and
                // the device is bound.
                AppCenter.INSTANCE.appConfig().setAccessToken(loginData.access_token);
                AppCenter.INSTANCE.appConfig().setAccessTokenSecret(loginData.access_token_secret);
                AppCenter.INSTANCE.appConfig().setRefreshToken(loginData.refresh_token);

                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                UserUtils.INSTANCE.setPhoneNumber(mobileStr);
                // The stored extra is replaced only when the response carries one, and a null
                // leaves the earlier value untouched.
                if (loginData.extra != null)
                    UserUtils.INSTANCE.setExtra(loginData.extra);
                // Bound once the new user and tokens are stored, as after a login.
                BindDeviceUtil.postBindDevice();
                // The login listener gets 0 on success here and 1 in onFailure.
                if (PalauApplication.mApplication.mLoginListener != null) {
                    PalauApplication.mApplication.mLoginListener.loginStatusListener(0);
                }

                // 统计注册日志
                Dispatcher.dispatch("native://nativestat/?act=reglog", getActivity());

                // The dialog is dismissed before finish so it does not outlive the activity.
                dismissDialog();
                Intent intent = new Intent();
                intent.putExtra("isRegist", true);
                // This RESULT_OK makes RegisterActivity's onActivityResult finish that screen as
                // well.
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.personal_back_in, R.anim.personal_back_left_out);
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // On failure nothing is stored, and the user stays on this screen to retry with
                // the same extras.
                if (PalauApplication.mApplication.mLoginListener != null) {
                    PalauApplication.mApplication.mLoginListener.loginStatusListener(1);
                }
                showToast(errorMessage.msg);
                dismissDialog();
            }
        });
    }

}
