/*
 * Signs the user in with an account and password, or with a QQ, Sina Weibo or WeChat account
 * authorised through UMShareAPI, and saves the returned profile and tokens. Two text watchers keep
 * the login button enabled only while the username is non-empty and the password has at least six
 * characters. A click still rejects blank trimmed input before calling service.login. A successful
 * reply goes to loginSuccess, or, if the phone is not yet verified, to PersonalMobileBundActivity.
 * Outcomes are reported to a Dispatcher callback named by the "callBackId" extra, and onDestroy
 * resets LoginDispatch.ShowLoginActivity.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.LoginDispatch;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseWiseActivity implements View.OnClickListener {

    private EditText username;
    private EditText password;
    private Button login;
    private Button register;
    /**
     * Used by both the password and the third-party requests; each request is tagged with TAG.
     */
    private HttpPersonalService service = new HttpPersonalService();
    /**
     * Loaded once in initView and played on whichever field is found blank when login is clicked.
     */
    private Animation shake;
    /**
     * Row holding the third-party login options; its visibility comes from the person.json asset.
     */
    private LinearLayout llotherPerson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // The left title image is a cancel icon; leaving through the title goes through viewBack,
        // which reports a failed login.
        CommonTitle commonTitle = setTitleView("");
        commonTitle.setBackgroundColor(getResources().getColor(R.color.BackgroundColor));
        commonTitle.setLeftImageBg(R.drawable.personal_btn_cancle);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        llotherPerson = (LinearLayout) findViewById(R.id.llotherPerson);
        // Any exception hides the third-party row: a missing asset, bad JSON, or a null config
        // that throws on isOtherLogin.
        try {
            String content = FileUtils.readAssetFile("person.json");
            PersonConfig iOrder = JSONUtils.fromJson(content, PersonConfig.class);
            llotherPerson.setVisibility(iOrder.isOtherLogin() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            llotherPerson.setVisibility(View.GONE);
            e.printStackTrace();
        }
        username = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);
        final ImageView user_icon = (ImageView) findViewById(R.id.user_icon);
        final ImageView icon_user = (ImageView) findViewById(R.id.icon_user);
        final ImageView icon_password = (ImageView) findViewById(R.id.icon_password);

        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The watchers read the login field only when text changes, after initView has
                // assigned it. For example, with username "a" and password "12345", the button
                // stays disabled; typing a sixth password character enables it.
                if (s.length() > 0) {
                    icon_user
                            .setImageResource(R.drawable.personal_icon_user_black);
                    // EditText.length() is the password's current text length, so this is the same
                    // rule the password watcher applies from its side.
                    if (s.length() >= 1 && password.length() >= 6) {
                        login.setEnabled(true);
                    } else {
                        login.setEnabled(false);
                    }
                } else {
                    icon_user
                            .setImageResource(R.drawable.personal_icon_user_gray);
                    login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    icon_password
                            .setImageResource(R.drawable.personal_icon_password_black);
                    // Lengths here are untrimmed, so six spaces enable the button, but onClick
                    // then rejects the password as blank.
                    if (s.length() >= 6 && username.length() >= 1) {
                        login.setEnabled(true);
                    } else {
                        login.setEnabled(false);
                    }
                } else {
                    icon_password
                            .setImageResource(R.drawable.personal_icon_password_gray);
                    login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        login = (Button) findViewById(R.id.login_login);
        login.setOnClickListener(this);
        register = (Button) findViewById(R.id.login_register);
        register.setOnClickListener(this);
        shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.personal_shake);

        // Opens the reset screen and closes this one without calling onLoginFinished, so no
        // Dispatcher callback fires on this path.
        findViewById(R.id.personal_login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgetintent = new Intent(LoginActivity.this,
                        PersonalPasswordReset.class);
                startActivity(forgetintent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed, so leading and trailing spaces are stripped from the password
        // actually sent as well as from the username.
        if (v.getId() == R.id.login_login) {
            //用户名
            if (username.getText().toString().trim().equals("")) {
                showToast("账号不能为空");
                username.requestFocus();
                username.startAnimation(shake);
            } else if (password.getText().toString().trim().equals("")) {
                showToast("密码不能为空");
                password.requestFocus();
                password.startAnimation(shake);
            } else {
                login(username.getText().toString().trim(), password.getText().toString()
                        .trim());
            }
        } else if (v.getId() == R.id.login_register) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // Request code 120 is the one onActivityResult checks for a completed registration.
            startActivityForResult(intent, 120);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A registration that returns RESULT_OK with isRegist set to true counts as a successful
        // login: the Dispatcher callback gets "1" and this screen closes. Any other result leaves
        // the screen open.
        if (resultCode == RESULT_OK && requestCode == 120 && data != null) {
            if (data.getBooleanExtra("isRegist", false)) {
                onLoginFinished(true);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 登录
     */
    private void login(String username, String password) {

        // Each outcome branch below dismisses this dialog.
        showDialog("正在为您登录，请稍候...");
        service.login(TAG, username, password, new CallBack<DataResult<LoginData>>() {

            @Override
            public void onSuccess(DataResult<LoginData> result) {
                // Code 0 with a non-empty message only shows that message; nothing is saved and
                // the screen stays open. Profile data is used only when the message is empty.
                if (null != result && 0 == result.getCode()) {//返回结果不为null并且为登录成功0
                    dismissDialog();
                    if (!TextUtils.isEmpty(result.getMessage())) {//返回的登陆信息不为null
                        dismissDialog();
                        showToast(result.getMessage());
                    } else {
                        LoginData userInfo = result.getData();
                        // mobilecheck 1 means the phone is verified and leads to the full
                        // loginSuccess path. Any other value saves the same profile fields and
                        // tokens, then opens the phone-binding screen with type 2 and closes this
                        // one. That path notifies neither mLoginListener nor the Dispatcher
                        // callback, and does not bind the device.
                        if (userInfo.profile.getMobilecheck() == 1)  //已激活
                            loginSuccess(userInfo);
                        else {
                            UserUtils.INSTANCE.setOpenid(userInfo.profile.openid);
                            UserUtils.INSTANCE.setUid(userInfo.profile.uid);
                            UserUtils.INSTANCE.setNickName(userInfo.profile.nick_name);
                            UserUtils.INSTANCE.setPhoneNumber(userInfo.profile.mobile);
                            UserUtils.INSTANCE.setAvatar(userInfo.profile.avatar);
                            UserUtils.INSTANCE.setMobileCheck(userInfo.profile.mobilecheck + "");
                            UserUtils.INSTANCE.setExtra(userInfo.extra);
                            AppCenter.INSTANCE.appConfig().setAccessToken(userInfo.access_token);
                            AppCenter.INSTANCE.appConfig().setAccessTokenSecret(userInfo.access_token_secret);
                            AppCenter.INSTANCE.appConfig().setRefreshToken(userInfo.refresh_token);
                            Intent intent = new Intent(getContext(), PersonalMobileBundActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.personal_back_in, R.anim.personal_back_left_out);
                        }
                    }
                } else {
                    // With a null result, only the dialog is dismissed. A non-zero code shows the
                    // server's message, but mLoginListener is not told, unlike in onFailure.
                    if (result != null) {
                        showToast(result.getMessage());
                    }
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Status 1 tells the app-wide login listener that the attempt failed; 0 is sent
                // from loginSuccess.
                if (PalauApplication.mApplication.mLoginListener != null) {
                    //用户登录失败的接口
                    PalauApplication.mApplication.mLoginListener.loginStatusListener(1);
                }
                showToast(errorMessage.msg);
                dismissDialog();
            }
        });
    }

    /**
     * 用户登录成功
     *
     * @param userInfo
     */
    private void loginSuccess(LoginData userInfo) {

        // Shared end of the password and third-party flows. It stores the profile as JSON through
        // UserUtils.updateInfo and the three tokens through AppCenter. It then reports success
        // with status 0 to mLoginListener and "1" to the Dispatcher callback, starts device
        // binding, and closes the screen.
        Log.i("Login info", "UserInfo uid = " + userInfo.profile.uid);
        UserInfo linshi = new UserInfo();
        linshi.setOpenid(userInfo.profile.openid);
        linshi.setUid(userInfo.profile.uid);
        linshi.setNickName(userInfo.profile.nick_name);
        linshi.setMobile(userInfo.profile.mobile);
        linshi.setAvatar(userInfo.profile.avatar);
        linshi.setMobilecheck(userInfo.profile.mobilecheck + "");
        AppCenter.INSTANCE.appConfig().setAccessToken(userInfo.access_token);
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(userInfo.access_token_secret);
        AppCenter.INSTANCE.appConfig().setRefreshToken(userInfo.refresh_token);

        // extra is stored separately, since it is not part of the UserInfo built above.
        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
        UserUtils.INSTANCE.setExtra(userInfo.extra);
        if (PalauApplication.mApplication.mLoginListener != null) {
            PalauApplication.mApplication.mLoginListener.loginStatusListener(0);
        }
        //绑定设备
        BindDeviceUtil.postBindDevice();
        showToast("登录成功");
        dismissDialog();
        onLoginFinished(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs however the screen closes (success, cancel, phone binding or password reset), so
        // the flag returns to "0" every time.
        LoginDispatch.INSTANCE.ShowLoginActivity = "0";
        super.onDestroy();
    }

    @Override
    public void viewBack() {
        // Reports "0" before the default back handling closes the screen.
        onLoginFinished(false);
        super.viewBack();
    }

    /**
     * Does nothing when the starting intent has no or an empty "callBackId", or when Dispatcher
     * has no listener under that id. Otherwise the listener gets {"response": "1"} on success or
     * "0" otherwise, plus this activity.
     */
    private void onLoginFinished(Boolean result) {
        String callBackId = getIntent().getStringExtra("callBackId");
        if (null != callBackId && !callBackId.equals("")) {
            Dispatcher.OnBackListener listener = Dispatcher.getCallBack(callBackId);
            if (null != listener) {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("response", result ? "1" : "0");
                listener.onBack(param, this);
            }
        }
    }

    /**
     * QQ登录
     *
     * @param view
     */
    public void loginQQ(View view) {
        // OAuth starts only when NetWorkUtil reports a connection; offline, only the toast is
        // shown.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            doOauth(SHARE_MEDIA.QQ);
        } else {
            showToast("网络不可用，不能进行微博认证");
        }
    }

    /**
     * 新浪微博登录
     *
     * @param view
     */
    public void loginSina(View view) {
        // Same connectivity check as loginQQ, for the Sina platform.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            doOauth(SHARE_MEDIA.SINA);
        } else {
            showToast("网络不可用，不能进行微博认证");
        }
    }

    /**
     * 微信登录
     *
     * @param view
     */
    public void loginWeiXin(View view) {
        // Same connectivity check as loginQQ, for the WeChat platform.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            doOauth(SHARE_MEDIA.WEIXIN);
        } else {
            showToast("网络不可用，不能进行微博认证");
        }
    }

    /**
     * 登录认证
     *
     * @param testMedia
     */
    private void doOauth(SHARE_MEDIA testMedia) {
        // getPlatformInfo drives the dialog: onStart shows it and each terminal callback dismisses
        // it.
        UMShareAPI.get(this).getPlatformInfo(this, testMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                dismissDialog();
                // The platform's "uid", "name" and "accessToken" entries are passed on with the
                // platform's type code. For any other platform, only the toast below appears. The
                // success toast means only that authorisation finished; the server login in
                // loginThreeType is still pending.
                if (platform == SHARE_MEDIA.SINA) {
                    loginThreeType(1, data.get("uid"), data.get("name"), data.get("accessToken"));
                } else if (platform == SHARE_MEDIA.QQ) {
                    loginThreeType(7, data.get("uid"), data.get("name"), data.get("accessToken"));
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    loginThreeType(6, data.get("uid"), data.get("name"), data.get("accessToken"));
                }
                Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dismissDialog();
                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dismissDialog();
                Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
            }
        });

    }
    //登录流程：
    // +---------------+
    //     type	1新浪微博 6微信 7QQ
    // +---+-------------+
    //      上传type   uid  accessToken -> 成功返回UserInfo
    private void loginThreeType(final int type, final String usid, final String nick_name, final String token) {
        // The arguments are kept final because the callback forwards them to the phone-binding
        // screen.
        showDialog();
        service.loginThree(TAG, usid, token, type, new CallBack<DataResult<LoginData>>() {

            @Override
            public void onSuccess(DataResult<LoginData> result) {

                dismissDialog();

                // 21021 leads to the phone-binding screen instead of a login. The third-party uid,
                // name, token and type go along in the *_3 extras with type 1, and this screen
                // closes.
                if (result.getCode() == 21021) {
                    Intent intent = new Intent(LoginActivity.this, PersonalMobileBundActivity.class);
                    intent.putExtra("is_3_register", "yes");
                    intent.putExtra("usid_3", usid);
                    intent.putExtra("nick_name_3", nick_name);
                    intent.putExtra("token_3", token);
                    intent.putExtra("type_3", type);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                } else if (result.getCode() == 0 && result.getData() != null) {
                    // Records the platform code before the shared success path runs. Any other
                    // code, or code 0 with no data, only dismisses the dialog and shows no
                    // message.
                    Constant.loginType = type;
                    loginSuccess(result.getData());
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Same failure reporting as the password login: listener status 1, then the error
                // message.
                if (PalauApplication.mApplication.mLoginListener != null) {
                    PalauApplication.mApplication.mLoginListener.loginStatusListener(1);
                }
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }
}
