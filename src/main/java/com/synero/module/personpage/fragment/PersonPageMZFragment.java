/*
 * A personal-center screen that inflates its layout in onCreate and wires each entry's click
 * handler to a Dispatcher route, with most routes gated by the base class's isLogin() check. On
 * every resume it shows either the signed-in or signed-out panel. When logged in, it fetches user
 * data and status and caches the profile in UserUtils. It then renders nickname, avatar, invite
 * code and credit, and requests the daily-login credit. onResume and onPause bracket a visit-log
 * record held in NativeStatVisitLogRefControl under TAG, which is serialized to JSON and
 * dispatched to the stats route on pause.
 */
package com.synero.module.personpage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PersonPageMZFragment extends BaseFragment {

    private ImageView personal_main_pic;
    /**
     * View references are assigned once in findViewAndLinsten, so they stay null until onCreate
     * has run.
     */
    private TextView tv_nick_name, tv_credit, tv_signed_on, tv_goto_sign,tv_icon_1,tv_icon_2,tv_icon_3;
    private LinearLayout ll_home_nosign, ll_home_sign, ll_yqm;
    private LinearLayout ll_home_jfsc, ll_home_xxzx, ll_home_wbht, ll_home_zhaq;
    private LinearLayout ll_home_wdbl, ll_home_wdhd, ll_home_wdzw, ll_home_wdbmt, ll_home_yjfk, ll_home_xtsz;
    private TextView tv_invitation_code;

    /**
     * The arguments Bundle is empty and nothing in this class reads it back.
     */
    public static PersonPageMZFragment newInstance() {
        PersonPageMZFragment fragment = new PersonPageMZFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewAndLinsten, because every lookup there goes
        // through getContentView().
        setContentView(R.layout.person_fragment_mz);


        findViewAndLinsten();
    }

    private void findViewAndLinsten() {
        ll_home_nosign = (LinearLayout) getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = (LinearLayout) getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = (TextView) getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = (TextView) getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = (TextView) getContentView().findViewById(R.id.tv_signed_on);
        // The already-signed-in label only shows the toast "已签到" and does not navigate.
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });
        tv_goto_sign = (TextView) getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This route is not behind isLogin(), since the button sits on the panel that is
                // shown to users who are logged out.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });

        //设置头像
        personal_main_pic = (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar dispatches the personal-data route only when isLogin()
                // returns true.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = (TextView) getContentView().findViewById(R.id.tv_nick_name);


        ll_yqm = (LinearLayout) getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });

        //跳转到我的积分
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_1=(TextView) getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });

        tv_icon_2=(TextView) getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        tv_icon_3=(TextView) getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });


        ll_home_jfsc = (LinearLayout) getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });
        //消息中心
        ll_home_xxzx = (LinearLayout) getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });
        //我的问吧
        ll_home_wbht = (LinearLayout) getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });
        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        //我的报料
        ll_home_wdbl = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The scheme segment here is numeric rather than a module name, as in the
                    // ll_home_wdbmt route below.
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
                }
            }
        });
        //我的活动
        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });
        //意见反馈
        ll_home_yjfk = (LinearLayout) getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        //系统设置
        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is reachable without the isLogin() gate, like the credit label and the
                // sign-in button.
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
        ll_home_wdbmt = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdbmt);
        ll_home_wdbmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://42200/?act=person", getContext());
                }
            }
        });
        //我的政务
        ll_home_wdzw = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdzw);
        ll_home_wdzw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // This is a host-based URL built from HostConstant.App_Host, not from the
                    // personpage host constant.
                    Dispatcher.dispatch(HostConstant.App_Host + "zhengwu/v4/mine", getContext());
                }

            }
        });
    }

    /**
     * Both requests are asynchronous and independent, so their callbacks may arrive in either
     * order.
     */
    private void getUserInfo() {

        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The dialog opened here is dismissed in both callbacks of this request; the failure
        // callback of getUserState also dismisses it.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {

                // Server fields are copied into a UserInfoBean, stored as JSON via
                // UserUtils.updateInfo, and then setViewData reads them back from UserUtils. For
                // that reason updateInfo must run before setViewData, or the screen would show the
                // previous cache.
                UserInfoBean linshi = new UserInfoBean();
                linshi.setNickName(userData.getNick_name());
                linshi.setAvatar(userData.getAvatar());
                linshi.setBirthday(userData.getBirthday());
                linshi.setGender(userData.getGender());
                // Concatenating with "" turns the vocation id into a String, so for example 3
                // becomes "3".
                linshi.setVocation_id(userData.getVocation_id() + "");
                linshi.setRealname(userData.getReal_name());
                linshi.setIdcard(userData.getIdcard());
                linshi.setInvite_code(userData.getInvite_code());
                linshi.setFrom_invite_code(userData.getFrom_invite_code());

                // The group fields are read directly from the public fields rather than through
                // getters.
                linshi.setHas_group(userData.has_group);
                linshi.setGroups(userData.groups);

                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                setViewData();

                // Credit is shown but not cached; a value of 120 renders as "120 金币".
                setText(tv_credit, userData.getCredit() + " 金币");

                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // The server's error message is shown to the user as-is.
                showToast(errorMsg.msg);
            }
        });

    }

    private void getUserState() {

        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {

                // Only ischeck == 1 stores the phone number and marks the mobile as checked with
                // "1". Any other value stores "0" and leaves the stored phone number untouched.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
            }
        });
    }

    /**
     * All three values come from the UserUtils cache, not from the response object.
     */
    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());

        // An avatar URL containing "noavatar_default" counts as the server placeholder and gets
        // the local drawable. Any other value, including null, goes to displayImageCircle with the
        // same drawable as its fallback.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayImageCircle(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }

        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());

    }

    /**
     * When logged in, this starts the fetch and switches to the signed-in panel without waiting
     * for the data. When logged out, it only swaps the panels, and the text already set on the
     * signed-in views is left in place.
     */
    private void resetView() {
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
    public void onResume() {
        super.onResume();

        // This runs on every resume, so returning from the login screen refreshes the panel and
        // data.
        resetView();

        // The entry time is keyed by TAG, and the current dispatch is set to this page's own route
        // for the visit log built in onPause.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");

        if (UserUtils.INSTANCE.isLogin()) {
            // Daily-login credit is requested on every resume while logged in; the popup appears
            // only when the response reports a non-zero score.
            addCredit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The out time is recorded before the bean is built, because the bean reads the in, out
        // and stay times for TAG.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Each value is converted to a String by concatenation, so a null getter result would
        // appear as "null" in the log.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean(
                unique_id + "",
                "native://21400?act=index",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                "0",
                "个人中心",
                "",
                "",
                "",
                "",
                ""
        );
        String detailString = JSONUtils.toJson(eventLogBean);
        // The JSON is URL-encoded so it can travel as the detail query parameter; this dispatch
        // passes no Context.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        // The dispatch set in onResume is removed once the log has been sent, so it does not
        // linger after the page is left.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }


    /**
     * 加签到积分
     */
    private void addCredit() {
        // The uid is passed as obj_id on the creditsevents route.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                try {
                    // The callback expects param to hold a "response" map with a Double "score"
                    // and a String "note". A missing key or different type throws, and the catch
                    // below only prints the stack trace.
                    Double score = (Double) ((Map) param.get("response")).get("score");
                    String note = (String) ((Map) param.get("response")).get("note");
                    // The score is truncated toward zero, so 5.7 gives 5 and the popup shows "5",
                    // while 0.4 gives 0 and no popup appears.
                    int scoreInt = Double.valueOf(score.doubleValue()).intValue();
                    if (scoreInt != 0) {
                        // The popup receives 0L, the note from the response, and the truncated
                        // score as a String.
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(scoreInt));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
