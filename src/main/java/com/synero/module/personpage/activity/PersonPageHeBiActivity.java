/*
 * Shows a personal page for the current user with avatar, nickname, a points label and a list of
 * rows, each opening another screen through a Dispatcher route. The login state is shown by
 * switching visibility: resetView shows the login prompt and hides the nickname and points, and
 * setViewData does the reverse once profile data arrives. Each onResume either fetches data or
 * resets to the logged-out layout. A fetch sends two separate requests: one writes the profile
 * into UserUtils and then fills the header from it, and the other stores the mobile-verification
 * state. When the activity is embedded in a parent activity, it hides its back arrow and passes
 * key presses to the parent.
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

public class PersonPageHeBiActivity extends BaseWiseActivity {

    private TextView tv_nick_name;
    private TextView tv_login;
    private TextView tv_credit;
    private ImageView personal_main_pic;
    private LinearLayout ll_home_xwpl;
    private LinearLayout ll_home_zxsc;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdxx;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;
    private ImageView iv_back;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binders must run after setContentView so that findViewById can find views in this
        // layout.
        setContentView(R.layout.person_activity_hebi);
        findViewByTitle();
        findViewAndLinsten();
    }


    private void findViewByTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonPageHeBiActivity.this.viewBack();
            }
        });
        // getParent() is non-null when this activity is hosted inside another activity. The host
        // then handles going back, so the arrow is hidden.
        if (this.getParent() == null) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }
    }

    private void findViewAndLinsten() {
        //头像
        personal_main_pic = (ImageView) findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin() comes from the base activity, and each gated row dispatches its route
                // only when it returns true.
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
                // This handler has no login check. The prompt is made visible by resetView and
                // hidden by setViewData, so users normally see it only while logged out.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The points label opens the score screen and is gated like the menu rows.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });
        //新闻评论
        ll_home_xwpl = (LinearLayout) findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
                }
            }
        });
        //资讯收藏
        ll_home_zxsc = (LinearLayout) findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });
        //我的问吧
        ll_home_wbht = (LinearLayout) findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });
        //我的消息
        ll_home_wdxx = (LinearLayout) findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });
        //我的活动
        ll_home_wdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("react://index?bundle=SAAS_MyActivity", getContext());
                }
            }
        });
        //账号安全
        ll_home_zhaq = (LinearLayout) findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        //系统设置
        ll_home_xtsz = (LinearLayout) findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=setting", getContext());
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        dismissDialog();
        // The login state is checked on every resume, so the layout follows a login or logout done
        // on another screen.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 10 switches to the logged-out layout before the base class handles the
        // result.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重置为未登录时的布局
     */
    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    private void getUserInfo() {
        // The two requests run independently. Only getUserData changes the views.
        getUserData();
        getUserState();

    }

    private void getUserData() {
        // The dialog is closed in both callbacks, so it stays visible only while the profile
        // request runs.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                /*获取登录用户数据*/
                UserInfoBean linshi = new UserInfoBean();
                // The fields are copied into a UserInfoBean and stored in UserUtils as JSON.
                // setViewData reads the nickname and avatar from there, so this store must come
                // first.
                linshi.setNickName(userData.getNick_name());
                linshi.setAvatar(userData.getAvatar());
                linshi.setBirthday(userData.getBirthday());
                linshi.setGender(userData.getGender());
                linshi.setVocation_id(userData.getVocation_id() + "");
                linshi.setRealname(userData.getReal_name());
                linshi.setIdcard(userData.getIdcard());
                linshi.setInvite_code(userData.getInvite_code());
                linshi.setFrom_invite_code(userData.getFrom_invite_code());
                linshi.setHas_group(userData.has_group);
                linshi.setGroups(userData.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));

                // The points text is set before setViewData makes the label visible, so it never
                // appears without a value.
                tv_credit.setText("积分" + userData.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // On failure the visibility is left unchanged, and only the server message is
                // shown.
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // The phone number is stored only when ischeck equals 1. Otherwise only the flag
                // becomes "0", and any number stored earlier remains.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            // A failed status request leaves the stored verification state as it was.
            @Override
            public void onFailure(ErrorMsg errorMsg) {

            }
        });
    }


    /**
     * 绑定数据
     */
    private void setViewData() {
        // These three calls undo resetView: the nickname and points appear and the login prompt is
        // hidden.
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing noavatar_default shows the local sign-up drawable without
        // loading anything. Any other value, null included, goes to ImageUtil with the same
        // drawable.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the activity is embedded, every key press, Back included, is handed to the parent
        // activity. Otherwise the default handling applies.
        return this.getParent() != null ? this.getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

}
