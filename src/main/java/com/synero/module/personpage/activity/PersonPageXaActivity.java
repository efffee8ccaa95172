/*
 * A personal-center screen shows either a signed-in or a signed-out header and sends taps to other
 * screens through Dispatcher URIs. onCreate inflates the layout and wires the click listeners
 * once. Each onResume then picks which header to show and, when a user is logged in, fetches
 * profile and phone-binding status over HTTP and fires a daily-login credit event. Profile data
 * from the server is written into UserUtils first, and the header views are then filled from
 * UserUtils, so UserUtils is the state shared between the network callbacks and the views.
 */
package com.synero.module.personpage.activity;

import android.content.Context;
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
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.util.HashMap;
import java.util.Map;

public class PersonPageXaActivity extends BaseWiseActivity {

    /**
     * Shortcut entries for bill, collection and comment screens; each click dispatches only when
     * isLogin() returns true.
     */
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private TextView tv_signed_on;
    private TextView tv_goto_sign;
    private TextView tv_invitation_code;
    private TextView tv_credit;
    private TextView tv_nick_name;
    private LinearLayout ll_yqm;

    private LinearLayout ll_home_xxzx;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdbl;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_jfsc;
    private LinearLayout ll_home_yjfk;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;
    /**
     * Exactly one of these two containers is visible after each resume, because resetView sets one
     * to VISIBLE and the other to GONE.
     */
    private LinearLayout ll_home_nosign, ll_home_sign;
    private ImageView personal_main_pic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_xa);
        setTitleView("个人中心");
        // Views are looked up and bound here, before any resume, so the fields that onResume and
        // the callbacks use are already assigned by then.
        findViewAndLinsten();
    }

    private void findViewAndLinsten() {
        ll_home_nosign = (LinearLayout) findViewById(R.id.ll_home_nosign);
        ll_home_sign = (LinearLayout) findViewById(R.id.ll_home_sign);
        tv_invitation_code = (TextView) findViewById(R.id.tv_invitation_code);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_signed_on = (TextView) findViewById(R.id.tv_signed_on);
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the signed-in label only shows a toast; no request is made.
                showToast("已签到");
            }
        });
        tv_goto_sign = (TextView) findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most entries below, this dispatch has no isLogin() check, so it opens the
                // login route in any state.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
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
        ll_yqm = (LinearLayout) findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });
        // The credit label dispatches to myCredit without a login check, while ll_home_jfsc opens
        // the same route only after isLogin() passes.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_1 = (TextView) findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });
        tv_icon_2 = (TextView) findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=collect", getContext());
                }
            }
        });
        tv_icon_3 = (TextView) findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });

        ll_home_jfsc = (LinearLayout) findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });
        ll_home_xxzx = (LinearLayout) findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=oldmessage", getContext());
                }
            }
        });
        ll_home_wbht = (LinearLayout) findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The path is appended directly to the host constant, so any separator between
                    // them must come from the constant's own value.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }

            }
        });
        ll_home_wdbl = (LinearLayout) findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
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
        ll_home_yjfk = (LinearLayout) findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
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
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resetView runs on every resume, not just on create, so a login or logout done on another
        // screen shows when the user returns; while logged in, it also starts the profile
        // requests.
        resetView();
        if (UserUtils.INSTANCE.isLogin()) {
            // The credit event is tied to the current uid and fires on every resume while logged
            // in, not once per day on the client side.
            addCredit();
        }

    }

    //获取用户数据
    private void getUserInfo() {
        // The two requests run independently and may complete in either order; only getUserData
        // opens the progress dialog.
        getUserData();
        getUserState();
    }

    //获取用户信息
    private void getUserData() {
        // Both callbacks of this request call dismissDialog, so the dialog closes whether the
        // request succeeds or fails.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // Server fields are copied into a UserInfoBean; vocation_id becomes text by
                // concatenation with an empty string, e.g. 7 becomes "7".
                UserInfoBean linshi = new UserInfoBean();
                linshi.setNickName(data.getNick_name());
                linshi.setAvatar(data.getAvatar());
                linshi.setBirthday(data.getBirthday());
                linshi.setGender(data.getGender());
                linshi.setVocation_id(data.getVocation_id() + "");
                linshi.setRealname(data.getReal_name());
                linshi.setIdcard(data.getIdcard());
                linshi.setInvite_code(data.getInvite_code());
                linshi.setFrom_invite_code(data.getFrom_invite_code());
                linshi.setHas_group(data.has_group);
                linshi.setGroups(data.groups);
                // The bean is stored as JSON before setViewData runs, because setViewData reads
                // from UserUtils rather than from data; swapping these lines would show the values
                // from before this response.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                setViewData();
                // Credit is not part of the stored bean, so it is set straight from the response,
                // e.g. a credit of 120 shows "120 积分".
                setText(tv_credit, data.getCredit() + " 积分");
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                // The server-supplied message is shown as is; the views keep whatever they
                // displayed before.
                showToast(error.msg);
            }
        });
    }

    //获取用户状态，绑定的手机号等
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus info) {
                // Only ischeck equal to 1 counts as a bound phone: the number is stored and the
                // flag set to "1". Any other value sets "0" and leaves the stored number
                // untouched.
                if (info.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(info.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // A failure here is silent apart from closing the dialog; the stored mobile flag
                // keeps its previous value.
                dismissDialog();
            }
        });
    }

    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" uses the local drawable without loading
        // anything; a null avatar falls to the else branch, which passes null to ImageUtil along
        // with the same placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayImageCircle(
                    getContext(),
                    personal_main_pic,
                    UserUtils.INSTANCE.getAvatar(),
                    R.drawable.personal_icon_user
            );
        }
        // The invite code also comes from UserUtils, so it reflects the bean saved just before
        // this call.
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    private void resetView() {
        // The signed-in header is shown at once, before the requests finish, so it keeps its
        // earlier text and image until getUserData succeeds.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        } else {
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is embedded in a parent activity, key events go to the parent so it
        // handles back and other keys; otherwise normal handling applies.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addCredit() {
        // The uid is appended as obj_id, e.g. uid 42 gives "...&obj_id=42".
        String url = "native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid();
        Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> map, Context target) {

                try {

                    // The result map must hold a "response" map with a Double "score" and a String
                    // "note"; a missing key or a different type throws, is caught below, and no
                    // popup appears.
                    Double score = (Double) ((Map) map.get("response")).get("score");
                    String note = (String) ((Map) map.get("response")).get("note");
                    // The score is cut toward zero, so 5.9 becomes 5 and 0.4 becomes 0, which then
                    // skips the popup.
                    int scoreInt = (int) Double.valueOf(score).doubleValue();
                    if (scoreInt != 0) {
                        CreditEventUtils.INSTANCE.showPop(PersonPageXaActivity.this,0L,note,String.valueOf(scoreInt));
                    }
                } catch (Exception e) {
                    // Any failure while reading the result is only printed, so a bad response
                    // never crashes the screen.
                    e.printStackTrace();
                }
            }
        });
    }

}
