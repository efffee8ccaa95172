/*
 * Shows a personal-center screen that toggles between a logged-out look (login label and sign-up
 * image) and a logged-in look (nickname, credit and avatar). Its rows dispatch URI routes through
 * Dispatcher, most of them only after isLogin() returns true. Every onResume closes any open
 * dialog, then either fetches the profile and mobile status from HttpPersonPageService or resets
 * to the logged-out look. A successful profile fetch caches the data in UserUtils before the views
 * are filled from that cache. A back arrow appears only when the activity is not embedded in a
 * parent; when it is embedded, key events go to the parent.
 */
package com.synero.module.personpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

public class PersonPageAnjActivity extends BaseWiseActivity {

    private ImageView iv_back;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_login;
    private TextView tv_credit;
    private LinearLayout ll_home_xwpl;
    private LinearLayout ll_home_zxsc;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdxx;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_anj);
        // The title bar is bound before the content views, both once, while data loading happens
        // in onResume.
        findViewByTitle();
        findViewAndLinsten();

    }

    private void findViewByTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        // When embedded in a parent activity the back arrow is hidden; when stand-alone it is
        // shown and calls viewBack().
        if (getParent() == null) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }
    }

    private void findViewAndLinsten() {

        personal_main_pic = (ImageView) findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login route is dispatched without an isLogin() check.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });

        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The credit text is visible only in the logged-in look, and its route is
                    // still guarded by isLogin().
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });


        ll_home_xwpl = (LinearLayout) findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
                }
            }
        });

        ll_home_zxsc = (LinearLayout) findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        ll_home_wbht = (LinearLayout) findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });

        ll_home_wdxx = (LinearLayout) findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLogin()) {
                    Dispatcher.dispatch("react://index?bundle=SaaS_Com&act=my", getContext());
                }
            }
        });
        ll_home_wdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });
        ll_home_zhaq = (LinearLayout) findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = (LinearLayout) findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings here also sit behind isLogin().
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=setting", getContext());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismissing first closes any dialog left open. When logged in, the views keep their
        // previous state until the profile request succeeds and setViewData switches them; on
        // failure they stay as they were.
        dismissDialog();
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 forces the logged-out look. Any other code leaves the views as they
        // are until the next onResume.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The logged-out look hides the nickname and credit and shows the login label and the
     * personal_signup image. setViewData reverses exactly these visibilities.
     */
    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The dialog opened here is closed in both callbacks of this request.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                UserInfoBean linshi = new UserInfoBean();
                linshi.setNickName(userData.getNick_name());
                linshi.setAvatar(userData.getAvatar());
                linshi.setBirthday(userData.getBirthday());
                linshi.setGender(userData.getGender());
                // vocation_id becomes a String by concatenating "".
                linshi.setVocation_id(userData.getVocation_id() + "");
                linshi.setRealname(userData.getReal_name());
                linshi.setIdcard(userData.getIdcard());
                linshi.setInvite_code(userData.getInvite_code());
                linshi.setFrom_invite_code(userData.getFrom_invite_code());
                linshi.setHas_group(userData.has_group);
                linshi.setGroups(userData.groups);
                // The profile must be cached before setViewData, which reads the nickname and
                // avatar back from UserUtils.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                // The credit text is built from the response, so a credit of 120 becomes "积分120".
                tv_credit.setText("积分" + userData.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // An ischeck of 1 stores the phone number and marks the check flag "1". Any other
                // value stores "0" without touching the phone number.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            // Failures of the status request are ignored, and the dialog is left to getUserData's
            // callbacks.
            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }

    private void setViewData() {
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar containing "noavatar_default" shows the bundled personal_signup drawable.
        // Anything else, including null, is passed to ImageUtil.displayImage with that drawable as
        // placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When embedded, key presses such as back are forwarded to the parent activity instead of
        // being handled here.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
