/*
 * Shows a personal page for the current user. The page has a header with avatar and nickname,
 * points, coupon and balance texts, a bill entry, and a list of rows that each open another screen
 * through a Dispatcher route. onCreate finds the views and sets their click handlers once. Each
 * onResume then either fetches fresh data or resets the page to the logged-out texts. A fetch
 * sends two separate requests: one fills the counters and writes the profile into UserUtils, which
 * setViewData then reads back, and the other stores the mobile-verification state in UserUtils.
 * When the activity runs inside a parent activity, the back arrow is hidden and key presses go to
 * the parent.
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

import java.text.DecimalFormat;

public class PersonPageAqdActivity extends BaseWiseActivity {

    private TextView tv_nick_name;
    private ImageView personal_main_pic;
    //我的信息
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private TextView tv_icon_4;
    /**
     * These menu rows each get a handler in findViewAndLinsten that opens one route, but only when
     * isLogin() returns true.
     */
    private LinearLayout ll_home_xwpl;
    private LinearLayout ll_home_zxsc;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdxx;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_yjfk;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;

    private ImageView iv_back;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_aqd);
        // Both binders run after setContentView because findViewById searches the inflated layout.
        // onResume reads the fields they fill, and Android calls it after onCreate.
        findViewByTitle();
        findViewAndLinsten();
    }


    private void findViewByTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonPageAqdActivity.this.viewBack();
            }
        });
        // getParent() is non-null when this activity is embedded in another activity, which then
        // handles going back, so the arrow is hidden.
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
                // isLogin() comes from the base activity, and the route is dispatched only when it
                // returns true.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler checks UserUtils directly. It opens the login screen only when
                // nobody is logged in, and a tap while logged in does nothing.
                if (!UserUtils.INSTANCE.isLogin()) {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }
            }
        });
        //积分
        tv_icon_1 = (TextView) findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });
        //卡券
        tv_icon_2 = (TextView) findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coupons and balance open no screen. A tap shows a notice whatever the login
                // state.
                showToast("卡券功能优化升级中，敬请期待！");
            }
        });
        //余额
        tv_icon_3 = (TextView) findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("余额功能优化升级中，敬请期待！");
            }
        });
        //账单
        tv_icon_4 = (TextView) findViewById(R.id.tv_icon_4);
        tv_icon_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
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
                    Dispatcher.dispatch("native://news/?act=collect&title=资讯收藏", getContext());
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
        //我的爆料
        ll_home_wdxx = (LinearLayout) findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://baoliao/?act=my", getContext());
                }
            }
        });
        //我的活动
        ll_home_wdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("react://index/?bundle=SAAS_MyActivity", getContext());
                }
            }
        });
        //意见反馈
        ll_home_yjfk = (LinearLayout) findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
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
        // The login state is checked again on every resume, so a login or logout done on another
        // screen shows here when the user comes back.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 10 resets the header and counters to the logged-out texts before the
        // base class handles the result.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both requests start without waiting for each other. Only getUserData changes the views.
     */
    private void getUserInfo() {

        getUserData();
        getUserState();

    }

    private void getUserData() {
        // The dialog is closed in both callbacks, so it stays up only while this request runs.
        // getUserState shows no dialog.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                /*获取登录用户数据*/
                UserInfoBean linshi = new UserInfoBean();
                // The server fields are copied into a UserInfoBean and stored in UserUtils as
                // JSON. setViewData reads the nickname and avatar back from UserUtils, so this
                // store must come before it.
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

                tv_icon_1.setText("积分 " + userData.getCredit());
                tv_icon_2.setText("卡券 " + userData.getCard());
                try {
                    // The balance is divided by 100 and shown with two decimals: 1234 gives 12.34
                    // and 5 gives 0.05. If the value does not parse as a number, the catch shows
                    // 余额 0.
                    tv_icon_3.setText("余额 " + new DecimalFormat("#0.00").format(Double.parseDouble(userData.getBalance() + "") / 100));
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_icon_3.setText("余额 0");
                }
                // Only the counters are filled straight from userData. The header comes from what
                // was just stored in UserUtils.
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // On failure the counters keep the text they had before, and the server message is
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
                // is set to "0", and any number stored earlier stays.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            // A failed status request changes nothing, so the flag stored earlier remains.
            @Override
            public void onFailure(ErrorMsg errorMsg) {

            }
        });
    }


    /**
     * 绑定数据
     */
    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing noavatar_default shows the local sign-up drawable without
        // loading anything. Any other value, null included, is passed to ImageUtil together with
        // the same drawable.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }

    }

    /**
     * 重置为未登录时的布局
     */
    private void resetView() {
        // tv_icon_4 is not changed here or in getUserData, so the bill text stays as the layout
        // defines it.
        tv_nick_name.setText("登录/注册");
        tv_icon_1.setText("积分 0");
        tv_icon_2.setText("卡券 0");
        tv_icon_3.setText("余额 0");
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the activity is embedded, every key press, Back included, is passed to the parent
        // activity. Otherwise the default handling applies.
        return this.getParent() != null ? this.getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

}
