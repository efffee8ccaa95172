/*
 * Fragment for the personal main page. On create it inflates its layout, hides the back button,
 * and wires the avatar, login and credit labels and the entry rows to Dispatcher routes; most
 * routes dispatch only when isLogin() passes. Each onResume either loads the profile and status or
 * resets the view to the logged-out look. The profile response is copied into a UserInfoBean and
 * stored as JSON through UserUtils. setViewData then reads the nick name and avatar back from
 * UserUtils, so the view shows the stored values. The status response stores the phone number and
 * its check flag.
 */
package com.synero.module.personpage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

public class PersonPageAnjFragment extends BaseFragment {

    /**
     * Each of these views is looked up in onCreate right after the layout is set, and onResume,
     * onActivityResult and the request callbacks all rely on that.
     */
    private ImageView iv_back;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_login;
    private TextView tv_credit;
    private LinearLayout ll_home_xwpl; //新闻评论
    private LinearLayout ll_home_zxsc; //资讯收藏
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdxx;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;


    /**
     * Android re-creates fragments through a public no-argument constructor, so setup happens in
     * newInstance and onCreate rather than here.
     */
    public PersonPageAnjFragment() {
    }

    /**
     * 个人主界面
     */
    public static PersonPageAnjFragment newInstance() {
        PersonPageAnjFragment fragment = new PersonPageAnjFragment();
        // The bundle is empty; nothing in this class reads arguments.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the two lookup methods run, because they search
        // inside getContentView().
        setContentView(R.layout.person_activity_anj);
        findViewByTitle();
        findViewAndLinsten();
    }


    private void findViewByTitle() {
        iv_back = (ImageView) getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        // The back arrow keeps its click listener but is hidden on this page.
        iv_back.setVisibility(View.GONE);


    }

    private void findViewAndLinsten() {
        personal_main_pic = (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are gated by isLogin(); when that check fails, nothing is dispatched from
                // here.
                if (isLogin()) {
                    com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = (TextView) getContentView().findViewById(R.id.tv_nick_name);
        // Tapping the nick name does nothing.
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_login = (TextView) getContentView().findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login label dispatches without a check because it is visible only in the
                // logged-out state that resetView sets up.
                com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        tv_credit = (TextView) getContentView().findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });


        ll_home_xwpl = (LinearLayout) getContentView().findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://news/?act=comment", getContext());
                }
            }
        });
        ll_home_zxsc = (LinearLayout) getContentView().findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });
        ll_home_wbht = (LinearLayout) getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    com.synero.module.framework.dispatcher.Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my" , getContext());
                }
            }
        });
        ll_home_wdxx = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    com.synero.module.framework.dispatcher.Dispatcher.dispatch("react://index?bundle=SaaS_Com&act=my", getContext());
                }
            }
        });
        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    com.synero.module.framework.dispatcher.Dispatcher.dispatch("react://index?bundle=SAAS_MyActivity", getContext());
                }
            }
        });
        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    com.synero.module.framework.dispatcher.Dispatcher.dispatch("native://user/?act=setting", getContext());
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any dialog left open by an earlier getUserData call is dismissed before the state is
        // decided again.
        dismissDialog();
        // UserUtils decides the logged-in state here, while the click handlers use isLogin().
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 10 switches the view to the logged-out state before the base class
        // handles the result.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);

    }


    private void getUserInfo() {
        // The two requests run independently; only getUserData shows and dismisses the loading
        // dialog.
        getUserData();
        getUserState();
    }


    private void getUserData() {
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // linshi carries only the fields copied below; the vocation id becomes a string,
                // so 7 becomes "7".
                UserInfoBean linshi = new UserInfoBean();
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
                // The info is stored before setViewData runs, because setViewData reads the nick
                // name and avatar from UserUtils rather than from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                // The credit count is shown after a fixed label prefix.
                tv_credit.setText("积分" + userData.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // On failure the dialog closes and a toast shows the message, while the views keep
                // their earlier state.
                showToast(errorMsg.msg);
            }
        });
    }


    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // The phone number is stored only when ischeck is 1; otherwise just the flag is
                // set to "0" and any stored number is left unchanged.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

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
        // An avatar URL containing "noavatar_default" shows the local placeholder instead of being
        // loaded; any other value, null included, goes to ImageUtil with the same drawable as its
        // fallback.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }


}
