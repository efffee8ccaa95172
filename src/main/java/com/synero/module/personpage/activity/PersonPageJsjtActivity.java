/*
 * Shows a personal page with a header (avatar, nickname, credit, login link) and a set of entry
 * tiles, each passing one route string to Dispatcher. On each resume it checks the UserUtils login
 * state. When signed out it resets the header to the signed-out look. When signed in it requests
 * profile and status data from HttpPersonPageService. The profile callback saves a rebuilt
 * UserInfoBean as JSON in UserUtils and then redraws the header from that stored copy. When
 * embedded inside a parent activity, it hides its back arrow and forwards key presses to the
 * parent.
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

public class PersonPageJsjtActivity extends BaseWiseActivity {
    private ImageView iv_back;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_login;
    private TextView tv_credit;
    /**
     * Entry tiles, each bound in findViewAndLinsten to a single dispatch route.
     */
    private LinearLayout ll_home_xwpl, ll_home_zxsc;
    private LinearLayout ll_home_wbht, ll_home_wdxx;
    private LinearLayout ll_home_wdhd, ll_home_zhaq;
    private LinearLayout ll_home_xtsz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_jsjt);
        // Both helpers look views up in the layout just set, so they must run after
        // setContentView.
        findViewByTitle();
        findViewAndLinsten();
    }

    private void findViewByTitle() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        // getParent() is non-null only when this activity is embedded as a child of another
        // activity; in that case the back arrow is hidden.
        if (this.getParent() == null) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }
    }

    private void findViewAndLinsten() {
        // Every tile from here down, except the login link and the nickname, dispatches only when
        // isLogin() returns true.
        personal_main_pic = findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin())

                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
            }
        });

        tv_nick_name = findViewById(R.id.tv_nick_name);
        // The listener body is empty, so taps on the nickname do nothing.
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            // No login check here; the link is only made visible by resetView, in the signed-out
            // state.
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });

        tv_credit = findViewById(R.id.tv_credit);
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
            }
        });

        ll_home_xwpl = findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin())
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
            }
        });

        ll_home_zxsc = findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin())
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
            }
        });

        ll_home_wbht = findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This route is built from the WenBa_Host constant plus a fixed path, so its
                // target changes with that constant.
                if (isLogin())
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
            }
        });

        ll_home_wdxx = findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=message", getContext());
            }
        });

        ll_home_wdhd = findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin())
                    Dispatcher.dispatch("react://index?bundle=SAAS_MyActivity", getContext());
            }
        });

        ll_home_zhaq = findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
            }
        });

        ll_home_xtsz = findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin())
                    Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog left over from an earlier request is closed first; getUserData opens a fresh
        // one if it runs.
        dismissDialog();
        // Because this runs on every resume, the header is refreshed each time the page returns to
        // the foreground, for example after the login route finishes.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        } else {
            resetView();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 10 from any request resets the header to the signed-out look; the
        // request code is not checked.
        if (resultCode == 10) {
            resetView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Signed-out look: nickname and credit hidden, login link shown, avatar set to the default
     * drawable.
     */
    private void resetView() {
        tv_nick_name.setVisibility(View.GONE);
        tv_login.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.GONE);
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    /**
     * The two requests start together and are not chained, so their callbacks can arrive in either
     * order; only getUserData touches the views.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // Both callbacks below dismiss this dialog, so it closes on success and on failure.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData bean) {
                // Copies the response into a UserInfoBean whose JSON replaces the stored user
                // info; the vocation id becomes a string by concatenation, so 7 becomes "7".
                UserInfoBean linshi = new UserInfoBean();
                linshi.setNickName(bean.getNick_name());
                linshi.setAvatar(bean.getAvatar());
                linshi.setBirthday(bean.getBirthday());
                linshi.setGender(bean.getGender());
                linshi.setVocation_id(bean.getVocation_id() + "");
                linshi.setRealname(bean.getReal_name());
                linshi.setIdcard(bean.getIdcard());
                linshi.setInvite_code(bean.getInvite_code());
                linshi.setFrom_invite_code(bean.getFrom_invite_code());
                linshi.setHas_group(bean.has_group);
                linshi.setGroups(bean.groups);

                // Must happen before setViewData, which reads nickname and avatar back from
                // UserUtils rather than from bean.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                // The credit is shown as a fixed prefix followed by the value, so a credit of 120
                // shows as that prefix then 120.
                tv_credit.setText("积分" + bean.getCredit());
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // On failure the server message is shown as a toast and the header keeps whatever
                // it showed before.
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus bean) {
                // Only a check flag of exactly 1 saves the mobile number and stores "1". Any other
                // value stores "0" and leaves the saved number as it was.
                if (bean.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(bean.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }

            }

            // Failures are ignored, so the stored mobile check flag keeps its previous value.
            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }

    /**
     * Signed-in look, the reverse of resetView, filled from the values just saved in UserUtils.
     */
    private void setViewData() {
        tv_nick_name.setVisibility(View.VISIBLE);
        tv_credit.setVisibility(View.VISIBLE);
        tv_login.setVisibility(View.GONE);
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar containing noavatar_default gets the local drawable set directly. Any other
        // value, null included, goes to ImageUtil with that same drawable passed along.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When embedded, key events go to the parent activity; standalone, normal handling
        // applies.
        if (this.getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
