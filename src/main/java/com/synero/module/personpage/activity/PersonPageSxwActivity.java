/*
 * Shows the signed-in user's profile header and a set of entry rows, each of which routes through
 * Dispatcher to another screen. onCreate inflates the layout and binds every view to its click
 * handler. onResume then sets the header state each time the screen returns. With a login it fires
 * the profile and status requests, whose callbacks store data in UserUtils and fill the header;
 * without one, resetView swaps in the login entry. Both the back arrow's visibility and onKeyDown
 * depend on whether the activity is hosted inside a parent activity.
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

public class PersonPageSxwActivity extends BaseWiseActivity {

    private ImageView iv_back;
    private ImageView personal_main_pic;//用户头像
    private TextView tv_nick_name;//用户名
    private TextView tv_login;
    private TextView tv_credit;//用户积分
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
        // The layout must be set before the two binding methods run, because they look views up by
        // id.
        setContentView(R.layout.person_activity_sxw);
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
        // getParent() is non-null when this activity is embedded in a host activity, which then
        // owns navigation; so the back arrow is shown only when the activity runs on its own.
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
                // This handler and the menu handlers below dispatch only when the base class's
                // isLogin() returns true; the login entry is the one handler that dispatches
                // without that check.
                if(isLogin()){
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
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });

        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });

        ll_home_xwpl = (LinearLayout) findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
                }
            }
        });

        ll_home_zxsc = (LinearLayout) findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        ll_home_wbht = (LinearLayout) findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    // This route is built from the host prefix in PersonPageHostConstant plus a
                    // fixed path, unlike the literal routes around it.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host+"wenba/v4?url=my", getContext());
                }
            }
        });

        ll_home_wdxx = (LinearLayout) findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("react://index?bundle=SaaS_Com&act=my", getContext());
                }
            }
        });

        ll_home_wdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("react://index?bundle=SAAS_MyActivity", getContext());
                }
            }
        });

        ll_home_zhaq = (LinearLayout) findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });

        ll_home_xtsz = (LinearLayout) findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=setting", getContext());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a progress dialog left over from an earlier visit before getUserData may open a
        // new one.
        dismissDialog();
        // This runs on every resume, so the header follows a login or logout made on another
        // screen.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        }else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 10 forces the logged-out header whatever the request code; any other
        // result leaves the header to the next onResume.
        if(resultCode == 10){
            resetView();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the header in its logged-out form: the name and credit are hidden, the login entry is
     * shown, and the avatar is the default drawable.
     */
    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    /**
     * The two requests are fired back to back and complete independently. Only getUserData shows
     * the progress dialog, so the dialog does not wait for the status call.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // The response is copied into a UserInfoBean and saved as JSON through UserUtils
                // before setViewData runs. setViewData reads the nickname and avatar back from
                // UserUtils, so swapping these steps would show the previously stored values.
                UserInfoBean linshi = new UserInfoBean();
                linshi.setNickName(userData.getNick_name());
                linshi.setAvatar(userData.getAvatar());
                linshi.setBirthday(userData.getBirthday());
                linshi.setGender(userData.getGender());
                // Appending the empty string gives the id's string form, so 7 becomes "7".
                linshi.setVocation_id(userData.getVocation_id() + "");
                linshi.setRealname(userData.getReal_name());
                linshi.setIdcard(userData.getIdcard());
                linshi.setInvite_code(userData.getInvite_code());
                linshi.setFrom_invite_code(userData.getFrom_invite_code());
                linshi.setHas_group(userData.has_group);
                linshi.setGroups(userData.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                // Credit is shown straight from the response and is not part of the stored JSON.
                tv_credit.setText("积分"+userData.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // The dialog is closed before the toast so that a failed request does not leave it
                // open.
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus useData) {
                // Only a checked mobile (ischeck == 1) stores the phone number. Otherwise only the
                // flag is set, to "0", and any number stored earlier is left as it was.
                if (useData.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(useData.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {

            }
        });
    }

    /**
     * Switches to the logged-in header and fills it from UserUtils rather than from the response,
     * so it shows whatever updateInfo last stored.
     */
    private  void setViewData() {
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);

        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing noavatar_default gets the local drawable instead of a download.
        // A null avatar falls through to ImageUtil, which receives the same drawable as its
        // placeholder.
        if (null != UserUtils.INSTANCE.getAvatar() && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), personal_main_pic,
                    UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the activity is embedded, key events go to the host activity, so the host decides
        // how back and other keys act.
        if (getParent() != null)
            return getParent().onKeyDown(keyCode, event);
        else
            return super.onKeyDown(keyCode, event);
    }

}
