/*
 * Builds a personal-center screen that shows either a signed-in or a signed-out header and routes
 * each menu tap to a target through Dispatcher URIs. On every resume, if UserUtils reports a
 * logged-in user, it reloads the profile and status through HttpPersonPageService. Profile data is
 * first written into the shared UserUtils store, and the views are then filled from that store.
 * onResume also sends a daily-login credit event, whose reply may show a popup, and records the
 * visit start time. onPause closes the visit and dispatches a JSON visit log built from
 * NativeStatVisitLogRefControl, relying on the lifecycle to pair each onResume with an onPause.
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

public class PersonPageSXWFragment extends BaseFragment {

    /**
     * ll_home_nosign and ll_home_sign are alternative headers; resetView makes exactly one of them
     * visible, depending on login state.
     */
    private LinearLayout ll_home_nosign, ll_home_sign;
    private TextView tv_invitation_code, tv_goto_sign, tv_signed_on;
    private LinearLayout ll_yqm;
    private TextView tv_credit;
    private TextView tv_icon_1, tv_icon_2, tv_icon_3;
    private LinearLayout ll_home_jfsc, ll_home_xxzx, ll_home_wbht, ll_home_swsd, ll_home_wdhd, ll_home_yjfk, ll_home_zhaq, ll_home_xtsz;
    private TextView tv_nick_name;
    private ImageView personal_main_pic;

    /**
     * Attaches an empty argument Bundle; none of the shown code reads any arguments back.
     */
    public static PersonPageSXWFragment newInstance() {
        PersonPageSXWFragment fragment = new PersonPageSXWFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewAndLinsten, because every lookup goes through
        // getContentView(). Views are wired once here, while data is loaded later, in onResume.
        setContentView(R.layout.person_fragment_sxw);
        findViewAndLinsten();
    }


    /**
     * Looks up each view once and attaches its click listener. Most targets are wrapped in
     * isLogin(), so those taps dispatch only when that check passes. tv_goto_sign, tv_credit and
     * ll_home_xtsz dispatch unconditionally, and tv_signed_on only shows a fixed toast.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);

        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
        // tv_credit is looked up here, but its listener is attached further down; that later
        // setOnClickListener depends on this lookup having run first.
        tv_credit = getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });
        tv_goto_sign = getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the signed-out user to the login route. When the fragment resumes,
                // resetView checks login state again and can swap the header.
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        });
        personal_main_pic = getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = getContentView().findViewById(R.id.tv_nick_name);

        ll_yqm = getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });

        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ll_home_jfsc dispatches the same route, but only after isLogin(); this tap has
                // no such gate.
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_1 = getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });

        tv_icon_2 = getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });
        tv_icon_3 = getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment", getContext());
                }
            }
        });

        ll_home_jfsc = getContentView().findViewById(R.id.ll_home_jfsc);
        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit", getContext());
                }
            }
        });
        ll_home_xxzx = getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });

        ll_home_wbht = getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The route path is appended unchanged to the host prefix from
                    // PersonPageHostConstant.WenBa_Host.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });

        ll_home_swsd = getContentView().findViewById(R.id.ll_home_swsd);
        ll_home_swsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    if (isLogin()) {
                        Dispatcher.dispatch("react://index?bundle=SaaS_Com&act=my", getContext());
                    }
                }
            }
        });

        ll_home_wdhd = getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my", getContext());
                }
            }
        });
        ll_home_yjfk = getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        ll_home_zhaq = getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        ll_home_xtsz = getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
        // Kept as locals rather than fields because nothing after wiring touches them; both
        // entries dispatch the identical gobank route.
        LinearLayout ll_home_lh_xydk = getContentView().findViewById(R.id.ll_home_lh_xydk);
        ll_home_lh_xydk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://nanjingbank/?act=gobank", getContext());
                }
            }
        });
        LinearLayout ll_home_lh_wallet = getContentView().findViewById(R.id.ll_home_lh_wallet);
        ll_home_lh_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://nanjingbank/?act=gobank", getContext());
                }
            }
        });
    }

    /**
     * Starts both requests one after the other without waiting, so their replies can arrive in
     * either order. Only getUserData opens the progress dialog.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The dialog opened here is closed on both the success path and the failure path of this
        // request.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Copies the response field by field into a UserInfoBean, serializes it to JSON
                // and hands it to UserUtils, so setViewData can read nick name, avatar and invite
                // code back from that store. vocation_id becomes a String by concatenation with an
                // empty string, so 7 becomes "7".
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
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                // Must come after updateInfo, because setViewData reads UserUtils rather than
                // userData.
                setViewData();

                // Credit is not put into UserUtils; it goes straight to the view. A credit that
                // prints as 120 is shown as 120, a space and the fixed suffix.
                setText(tv_credit, userData.getCredit() + " 积分");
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
                // An ischeck of 1 marks a verified mobile: the number is stored and the flag is
                // set to the string "1". Any other value stores "0" and leaves any previously
                // stored number untouched.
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

    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar containing noavatar_default is replaced by the bundled placeholder rather than
        // loaded. A null avatar falls through to displayImageCircle, which is also passed
        // personal_icon_user.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayImageCircle(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    /**
     * Network loading happens only in the logged-in branch. The signed-out branch just swaps
     * header visibility and leaves earlier nick name, avatar and credit text in the views.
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

        resetView();
        // Dispatched on every resume regardless of login state, after resetView has already
        // started any profile requests.
        Dispatcher.dispatch("native://nanjingbank/?act=gosign", getContext());
        // The daily-login credit event is sent again on each resume while the user is logged in.
        if (UserUtils.INSTANCE.isLogin()) {
            addCredit();
        }

        // Stamps the entry time under TAG and records this page's own route; onPause reads both
        // back to build the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();

        // The out time has to be set before get_stay_time is read below.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Arguments are positional in NativeStatVisitLogBean's constructor order. The empty
        // strings fill fields this page does not supply, and 21400 matches the app id used in
        // addCredit and in the route recorded in onResume.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean(
                "" + unique_id,
                "21400",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "0",
                "个人中心",
                "",
                "",
                "",
                "",
                "");

        String detailString = JSONUtils.toJson(eventLogBean);
        // The JSON is URL-encoded so that braces, quotes and ampersands stay inside the single
        // detail query parameter. Unlike the other dispatches, this one passes no Context.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        // Clears the dispatch recorded in onResume once it has been written into the log.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * The event is identified by app id 21400, event code dailyLogin and the user's uid as obj_id.
     */
    private void addCredit() {
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                try {
                    // Expects param to hold a response map whose score is a Double. A missing
                    // response, a non-map response, a null score or a score of another type
                    // throws; the catch below only prints the stack trace, so no popup appears.
                    Double score = (Double) ((Map) param.get("response")).get("score");
                    String note = (String) ((Map) param.get("response")).get("note");
                    // intValue truncates toward zero, so 2.9 becomes 2 and 0.5 becomes 0. A result
                    // of 0 suppresses the popup.
                    int scoreInt = Double.valueOf(score).intValue();
                    if (scoreInt != 0) {
                        // The popup receives the note text and the truncated score as a String, so
                        // a score of 5.0 is passed as "5".
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(scoreInt));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
