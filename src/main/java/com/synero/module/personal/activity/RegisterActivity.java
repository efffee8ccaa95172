/*
 * Runs the first registration step: it takes a mobile number, an SMS verification code and an
 * optional invitation code, asks the server to send the code, then has the server check it. Text
 * watchers on the three fields swap icons and switch the code and next buttons on or off. Clicks
 * go to getCheckCode, attemptRegister or bindUrlRules. attemptRegister fills the four string
 * fields that requestServer and its callback read, so validation always runs before the request.
 * On a successful check RegisterNextActivity opens with those values, and its RESULT_OK is passed
 * on to this activity's caller before this screen finishes.
 */
package com.synero.module.personal.activity;

import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.http.HttpPersonalService;

public class RegisterActivity extends BaseWiseActivity {

    private EditText et_mobile;
    private Button btn_code;
    private EditText et_code;
    private EditText et_yaoqing;
    private Button btn_next;
    /**
     * Stays null until the server reports a successful send, then holds the countdown that drives
     * btn_code's label and state.
     */
    private PersonalCountTime mMyCountTime = null;
    private Animation shake;
    private CheckBox mCheckBox;
    /**
     * Holds this activity; used as the context for the countdown and for looking up the input
     * method service.
     */
    private Context mContext = this;
    private TextView tv_regist_privacy;//隐私政策等

    private HttpPersonalService service = new HttpPersonalService();

    /**
     * Set to this instance's toString() in onCreate and passed as the request tag to every
     * HttpPersonalService call made here.
     */
    public String TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = toString();
        setContentView(R.layout.register_activity);
        setTitleView("注册");
        // Loaded once and played on whichever field fails validation in attemptRegister.
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        initView();
    }

    private void initView() {
        tv_regist_privacy = findViewById(R.id.tv_regist_privacy);

        ImageView iconMoible = (ImageView) findViewById(R.id.icon_mobile);
        ImageView iconCode = (ImageView) findViewById(R.id.icon_code);
        ImageView iconYaoqing = (ImageView) findViewById(R.id.icon_yaoqing);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        btn_code = (Button) findViewById(R.id.btn_code);
        et_code = (EditText) findViewById(R.id.et_code);
        et_yaoqing = (EditText) findViewById(R.id.et_yaoqing);
        btn_next = (Button) findViewById(R.id.btn_next);
        et_mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_black);
                    // Both buttons are enabled only at exactly 11 characters and only while
                    // btn_code's label does not contain "重试", one of the labels handed to
                    // PersonalCountTime. For example, 10 characters disables both, and so does 11
                    // while that label is shown. Clearing the field passes through length 1, which
                    // disables both, so the empty branch below only needs to change the icon.
                    if (s.length() == 11 && !btn_code.getText().toString().contains("重试")) {
                        btn_code.setEnabled(true);
                        btn_next.setEnabled(true);
                    } else {
                        btn_code.setEnabled(false);
                        btn_next.setEnabled(false);
                    }
                } else {
                    iconMoible.setImageResource(R.drawable.personal_icon_phone_gray);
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
        et_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iconCode.setImageResource(R.drawable.personal_icon_verification_code_black);
                    // next needs a code of at least 4 characters and a mobile field of exactly 11.
                    // For example, "123" with a full number keeps it disabled, and "1234" enables
                    // it.
                    if (s.length() >= 4 && et_mobile.getText().length() == 11)
                        btn_next.setEnabled(true);
                    else
                        btn_next.setEnabled(false);
                } else {
                    iconCode.setImageResource(R.drawable.personal_icon_verification_code_gray);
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

        et_yaoqing.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The invitation code is optional, so this watcher only switches the icon and
                // never touches button state.
                if (s.length() > 0) {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing);
                } else {
                    iconYaoqing.setImageResource(R.drawable.personal_icon_yaoqing_gray);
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

        mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);

        btn_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });

        tv_regist_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUrlRules();
            }
        });
    }

    /**
     * Reads all fields into the member strings, validates them in order, and only then calls
     * requestServer.
     */
    private void attemptRegister() {
        // Username and mobile are both read from the mobile field, so the two values sent onward
        // are identical.
        usernameStr = et_mobile.getText().toString().trim();
        mobileStr = et_mobile.getText().toString().trim();
        verifycodeStr = et_code.getText().toString().trim();
        yaoqingStr = et_yaoqing.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid mobileStr.
        if (Util.isMobileValid(mobileStr) == false) {
            showToast("请输入正确的手机号码");
            focusView = et_mobile;
            cancel = true;
        } else if (TextUtils.isEmpty(verifycodeStr)) {
            showToast("请输入正确的验证码");
            focusView = et_code;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            focusView.startAnimation(shake);
        } else {
            // The terms checkbox is checked only after the fields pass, and a failure here shows a
            // toast without focus or shake.
            if (!mCheckBox.isChecked()) {
                showToast("请先同意服务条款再进行注册");
            } else {
                requestServer();
            }
        }
    }

    /**
     * 绑定服务条款url规则
     */
    private void bindUrlRules() {
        MyParams params = new MyParams();
        // Built as host + "cache/" + city id + "/register-protocol.html". For example, city id 12
        // gives Personal_Host followed by "cache/12/register-protocol.html".
        String url = PersonalHostConstant.Personal_Host+"cache/"+AppCenter.INSTANCE.appConfig().getCityId()+"/register-protocol.html";
        params.put("url", url);
        params.put("palau_header", "1");
        // MyParams are turned into a query string by Util.appendParams and appended to the web
        // dispatch URI, which opens the terms page.
        Dispatcher.dispatch("native://web/?act=palau"+Util.appendParams(params), getContext());
    }

    /**
     * Written by attemptRegister (mobileStr also by getCheckCode) and read later inside
     * requestServer's asynchronous callback.
     */
    private String usernameStr;
    private String mobileStr;
    private String verifycodeStr;
    private String yaoqingStr;

    private void requestServer() {
        // Every branch of the callback below dismisses this dialog, so it never stays open after a
        // response.
        showDialog();
        service.verifyCode(TAG, mobileStr, verifycodeStr, yaoqingStr, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {
                // Code 0 means the server accepted the number and code. Any other code shows the
                // server's message and keeps the user on this screen.
                if (dataResult.getCode() == 0) {
                    Intent intent = new Intent(getContext(), RegisterNextActivity.class);
                    intent.putExtra("et_username", usernameStr);
                    intent.putExtra("et_mobile", mobileStr);
                    intent.putExtra("verifycode", verifycodeStr);
                    intent.putExtra("yaoqingcode", yaoqingStr);
                    // onActivityResult checks only the result code, not this request code 1.
                    startActivityForResult(intent, 1);
                    dismissDialog();
                } else {
                    showToast(dataResult.getMessage());
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast(errorMessage.msg);
                dismissDialog();
            }
        });
    }

    private void getCheckCode() {
        // Read again here because the code can be requested before attemptRegister has ever run.
        mobileStr = et_mobile.getText().toString().trim();
        if (Util.isMobileValid(mobileStr) == false) {
            showToast("请输入正确的手机号码");
            return;
        } else {
            // Disabled before sending so repeat taps cannot send again. It is re-enabled only on
            // failure or a non-zero code; otherwise the countdown takes over the button.
            btn_code.setEnabled(false);
            service.sendCode(TAG, mobileStr, "1", new CallBack<DataResult>() {
                @Override
                public void onSuccess(DataResult dataResult) {
                    // Any non-zero result code is treated as "not sent". Only code 0 starts the
                    // countdown.
                    if (dataResult.getCode() != 0) {
                        showToast(dataResult.getMessage());
                        btn_code.setEnabled(true);
                    } else {
                        // Countdown of 60 s (60 * 1000 ms) with a 100 ms step, given btn_code and
                        // the two labels it works with.
                        mMyCountTime = new PersonalCountTime(mContext,
                                60 * 1000, 100, btn_code, "重新获取", "重试", null, false);
                        mMyCountTime.start();
                        // Hides the keyboard once the code is on its way, so the user can read the
                        // code and type it in.
                        InputMethodManager mInputMethodManager = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInputMethodManager.hideSoftInputFromWindow(btn_code.getWindowToken(), 0);
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                    if (btn_code != null)
                        btn_code.setEnabled(true);
                    showToast(errorMsg.msg);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from RegisterNextActivity finishes this screen. Any other result, such as
        // leaving with back, keeps it open for another attempt.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isRegist", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
