/*
 * Shows the personal center header and menu, and sends taps to screens through Dispatcher route
 * strings. Most menu taps first pass an isLogin() check. On every resume it checks UserUtils: a
 * logged-in user triggers a profile request and a status request, and a logged-out user gets the
 * login prompt. A successful profile response is written into UserUtils, and setViewData then
 * reads the nickname and avatar back from there, so the header shows what was just stored.
 * onCreate must inflate the layout before the view lookups, because each lookup goes through
 * getContentView().
 */
package com.synero.module.personpage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.http.HttpPersonPageService;

/**
 * 个人中心
 */
public class PersonPageJsjtFragment extends BaseFragment {

    /**
     * Menu rows; each one gets its click route in findViewAndLinsten.
     */
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_xwpl;
    private LinearLayout ll_home_wdxx;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_zxsc;

    private ImageView personal_main_pic;// 头像图片
    /**
     * Login text, nickname and credit switch together: setViewData hides tv_login and shows the
     * other two, and resetView does the reverse.
     */
    private TextView tv_login;
    private TextView tv_nick_name;
    private TextView tv_credit;
    private ImageView iv_back;

    /**
     * The argument Bundle is left empty, and no code here reads it.
     */
    public static PersonPageJsjtFragment newInstance() {
        PersonPageJsjtFragment fragment = new PersonPageJsjtFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the two finder methods, which look views up in this content view.
        setContentView(R.layout.person_activity_jsjt);

        findViewByTitle();//初始化titlebar布局
        findViewAndLinsten();//初始化其它布局
    }

    /**
     * 初始化下标题栏
     */
    private void findViewByTitle() {
        iv_back = (ImageView) getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
    }


    /**
     * 初始化控件控件
     */
    private void findViewAndLinsten() {
        personal_main_pic = (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches only when isLogin() returns true; otherwise this listener sends
                // nothing.
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());

            }
        });

        tv_nick_name = (TextView) getContentView().findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_credit = (TextView) getContentView().findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
            }
        });

        // Not gated by isLogin(), since this is the way in for logged-out users.
        tv_login = (TextView) getContentView().findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });

        ll_home_xwpl = (LinearLayout) getContentView().findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
                }

            }
        });
        ll_home_zxsc = (LinearLayout) getContentView().findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }

            }
        });

        ll_home_wbht = (LinearLayout) getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The URL path ends with the configured city id and the query comes from
                    // Util.appendParams on a fresh MyParams; with city id 5 the path ends in
                    // "mysubjects/5?" followed by whatever appendParams returns.
                    MyParams params = new MyParams();
                    Dispatcher.dispatch("http://news.city-portal.example/asking/web/home/mysubjects/" + AppCenter.INSTANCE.appConfig().getCityId() + "?" + Util.appendParams(params), getContext());
                }

            }
        });

        ll_home_wdxx = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }

            }
        });

        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("react://index/?bundle=SAAS_MyActivity", getContext());

            }
        });


        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
            }
        });


        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is reachable without the isLogin() check, unlike most rows.
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears any dialog still showing before deciding what to load, so a new request starts
        // from a clean state.
        dismissDialog();
        // Login state is checked on every resume, so a login or logout done on another screen
        // shows up on return.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 resets the header here; any other result leaves it as it is until
        // the next onResume.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both requests start at once and their callbacks can arrive in any order; only the profile
     * request shows and dismisses the dialog.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    /**
     * 获取用户信息
     */
    private void getUserData() {

        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Copies the profile fields into a UserInfoBean and stores it in UserUtils as
                // JSON; the vocation id becomes text by concatenation, so 7 is stored as "7".
                UserInfoBean linshi = new UserInfoBean();
                linshi.setNickName(userData.getNick_name());
                linshi.setAvatar(userData.getAvatar());
                linshi.setBirthday(userData.getBirthday());
                linshi.setGender(userData.getGender());
                linshi.setVocation_id("" + userData.getVocation_id());
                linshi.setRealname(userData.getReal_name());
                linshi.setIdcard(userData.getIdcard());
                linshi.setInvite_code(userData.getInvite_code());
                linshi.setFrom_invite_code(userData.getFrom_invite_code());
                linshi.setHas_group(userData.has_group);
                linshi.setGroups(userData.groups);
                // Must come before setViewData, which reads the nickname and avatar from UserUtils
                // instead of from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));

                // Credit is set straight from the response and is not stored in UserUtils; a
                // credit of 120 shows as "积分120".
                tv_credit.setText("积分" + userData.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the dialog closes and the error message is shown; the header views
                // keep whatever state they had.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }


    /**
     * 获取用户状态
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // ischeck of 1 stores the phone number and sets the flag to "1"; any other value
                // sets "0" and leaves the stored phone number unchanged.
                if (userStatus.mobile.ischeck == 1) {
                    //已认证
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            // Failures are ignored, so the stored mobile-check flag keeps its previous value.
            @Override
            public void onFailure(ErrorMsg errorMsg) {

            }
        });
    }


    //设置视图数据
    private void setViewData() {
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());

        // An avatar URL containing "noavatar_default" gets the local drawable and is not loaded; a
        // null avatar falls to the else branch, where ImageUtil gets personal_signup as its
        // fallback image.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }

    }

    /**
     * Only changes visibility and the avatar image; the old nickname and credit text stay in the
     * hidden views until setViewData and the next profile response overwrite them.
     */
    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }
}
