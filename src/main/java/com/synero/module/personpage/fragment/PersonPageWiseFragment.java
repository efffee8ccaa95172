/*
 * Builds a personal-center screen. On creation it inflates the layout and binds each icon and tile
 * to a dispatcher URI or an in-app web page, and most of these act only when a user is logged in.
 * On each resume with a logged-in user it requests profile data and account status over HTTP,
 * stores the profile in UserUtils, fills in the nickname, avatar, credit, card and balance, and
 * asks the dispatcher whether there are new messages so it can toggle a red dot. With no user
 * logged in it resets the views to placeholders instead. onResume also records an entry time and
 * dispatch string for visit statistics, which onPause reads back to build and send a JSON visit
 * log.
 */
package com.synero.module.personpage.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.library.util.Util;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * View fields are looked up once in onCreate and then shared by click handlers, network callbacks
 * and resetView, so all of them must be assigned before onResume runs.
 */
public class PersonPageWiseFragment extends BaseFragment {

    private ImageView iv_back, iv_qrcode;
    private LinearLayout ll_home_xwpl;

    private ImageView iv_message_red;

    private LinearLayout ll_home_zxsc;
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private LinearLayout ll_home_wdwb;
    private LinearLayout ll_home_wdsb;
    private LinearLayout ll_home_tjhy;
    private LinearLayout ll_home_wdxx;
    private LinearLayout ll_home_wdhd;

    private LinearLayout ll_home_yjfk;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;
    private LinearLayout ll_home_wdshuobar;
    private LinearLayout ll_home_wdgj;
    private LinearLayout ll_home_wdms;

    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private TextView tv_icon_4;

    /**
     * Attaches an empty argument Bundle; no argument is read anywhere in this class.
     */
    public static PersonPageWiseFragment newInstance() {
        PersonPageWiseFragment fragment = new PersonPageWiseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before both lookup methods, because every lookup goes through
        // getContentView().findViewById.
        setContentView(R.layout.person_activity_wise);
        findViewByTitle();
        findViewAndLinsten();

    }

    /**
     * Binds the title bar. Back calls viewBack from the base class, and the QR code icon
     * dispatches with no login check.
     */
    private void findViewByTitle() {
        iv_back = (ImageView) getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        iv_qrcode = (ImageView) getContentView().findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://qrcode/?act=index", getContext());
            }
        });
    }

    /**
     * Binds every other clickable view. Most handlers dispatch only when isLogin() returns true.
     * The settings and last tiles dispatch unconditionally, and the nickname handler checks
     * UserUtils directly.
     */
    private void findViewAndLinsten() {
        personal_main_pic = (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });
        tv_nick_name = (TextView) getContentView().findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the inverse of the other handlers: tapping the nickname opens login only
                // when nobody is logged in, and does nothing for a logged-in user.
                if (!UserUtils.INSTANCE.isLogin()) {
                    //登录
                    Dispatcher.dispatch("native://login/?act=index", getContext());

                }
            }
        });
        tv_icon_1 = (TextView) getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });
        tv_icon_2 = (TextView) getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=privilege", getContext());
                }
            }
        });
        tv_icon_3 = (TextView) getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recharge", getContext());
                }
            }
        });
        tv_icon_4 = (TextView) getContentView().findViewById(R.id.tv_icon_4);
        tv_icon_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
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
        ll_home_wdwb = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdwb);
        ll_home_wdwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    MyParams params = new MyParams();
                    // Appending the current milliseconds to TAG gives a new tag on every tap, so
                    // repeated taps register separate WebFragment entries instead of colliding on
                    // one key.
                    String fragmentTAG = TAG + System.currentTimeMillis();
                    // The URL path ends with the city id from the app config, and the query string
                    // is whatever Util.appendParams produces from a freshly built MyParams.
                    String dispatchUrl = "http://news.portal-host.example/asking/web/home/mysubjects/" + AppCenter.INSTANCE.appConfig().getCityId() + "?" + Util.appendParams(params);
                    // The fragment is stored in LoadFragmentUtil under the tag, and the host
                    // activity receives only that tag through the "fragmentTAG" extra. Registering
                    // it before startActivity means it is present when the activity looks it up.
                    LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG, WebFragment.newInstance(dispatchUrl));
                    Intent intent = new Intent(getActivity(), BaseFragmentLoadActivity.class);
                    intent.putExtra("fragmentTAG", fragmentTAG);
                    // FLAG_ACTIVITY_NEW_TASK starts the host activity in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        ll_home_wdsb = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdsb);
        ll_home_wdsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://61000/?act=person", getContext());
                }
            }
        });
        ll_home_tjhy = (LinearLayout) getContentView().findViewById(R.id.ll_home_tjhy);
        ll_home_tjhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });
        // The red dot has no click handler; only onResume and resetView change its visibility.
        iv_message_red = (ImageView) getContentView().findViewById(R.id.iv_message_red);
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
                if (isLogin()) {
                    Dispatcher.dispatch("native://41100/?act=my", getContext());
                }
            }
        });

        ll_home_yjfk = (LinearLayout) getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback", getContext());
                }
            }
        });
        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //账户安全
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });
        // Settings has no login check, so it can be reached while logged out.
        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
        ll_home_wdshuobar = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdshuobar);
        ll_home_wdshuobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://61000/?act=myshuobar", getContext());
                }
            }
        });


        ll_home_wdgj = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdgj);
        ll_home_wdgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://42600?act=my", getContext());
                }
            }
        });
        ll_home_wdms = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdms);
        ll_home_wdms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches a web address directly, without a login check.
                Dispatcher.dispatch("http://shop.listing-host.example/list.php", getContext());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismissing first clears any loading dialog still showing from an earlier request before
        // a new one may be started.
        dismissDialog();
        // This branch chooses between refreshing live data and showing the logged-out placeholders
        // on every resume.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();

            // 获取用户是否有新消息
            Dispatcher.dispatch("native://user/?act=hasnewmessage", getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> param, Context context) {
                    // The callback expects a "response" Map whose "has_new_message" value is a
                    // Double. For example, 2.0 shows the dot and 0.0 hides it. Any cast or
                    // unboxing failure is caught and printed, leaving the dot as it was.
                    if (param != null && param.get("response") != null) {
                        try {
                            Map map = (Map) param.get("response");
                            Double hasnewMessage = (Double) map.get("has_new_message");

                            if (hasnewMessage > 0) {
                                iv_message_red.setVisibility(View.VISIBLE);
                            } else {
                                iv_message_red.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } else {
            resetView();
        }

        //来源的打点上报
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();

        //来源的打点上报
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Arguments are positional. Each value is concatenated with "" so it becomes a String,
        // which turns a null into "null". The "21400" here matches the dispatch recorded in
        // onResume, and the empty strings fill fields that this screen does not supply.
        NativeStatVisitLogBean eventLogBean2 = new NativeStatVisitLogBean(unique_id + "", "21400",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG)+"",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG)+"",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG)+"",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch()+"","",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch()+"","0","个人中心","","","","","");
        String dispatchStr2 = JSONUtils.toJson(eventLogBean2);
        // The JSON is URL-encoded so that its quotes, braces and ampersands survive as the value
        // of the detail query parameter. The single-argument encode uses the platform default
        // charset.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(dispatchStr2));
        // The stored dispatch is cleared only after the log has been sent, so the next onResume
        // sets it afresh.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();

    }

    /**
     * Sends two independent requests, and nothing orders their callbacks relative to each other.
     * Only getUserData touches the loading dialog.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The dialog shown here is dismissed in both the success and the failure callback.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Copies response fields into a UserInfoBean and saves it to UserUtils as JSON.
                // This has to happen before setViewData, which reads the nickname and avatar back
                // from UserUtils rather than from userData.
                UserInfoBean linshi = new UserInfoBean();
                linshi.setNickName(userData.getNick_name());
                linshi.setAvatar(userData.getAvatar());
                linshi.setBirthday(userData.getBirthday());
                linshi.setGender(userData.getGender());
                // Concatenating with "" turns the vocation id into the String the bean setter
                // takes.
                linshi.setVocation_id(userData.getVocation_id() + "");
                linshi.setRealname(userData.getReal_name());
                linshi.setIdcard(userData.getIdcard());
                linshi.setInvite_code(userData.getInvite_code());//自己的邀请码
                linshi.setFrom_invite_code(userData.getFrom_invite_code());
                linshi.setHas_group(userData.has_group);
                linshi.setGroups(userData.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));

                tv_icon_1.setText("积分 " + userData.getCredit());
                tv_icon_2.setText("卡券 " + userData.getCard());
                try {
                    // The balance is treated as hundredths and formatted to two decimals. For
                    // example, 12345 becomes "余额 123.45" and 5 becomes "余额 0.05". A value that
                    // fails to parse as a double, such as "null", falls back to "余额 0".
                    tv_icon_3.setText("余额 " + new DecimalFormat("#0.00").format(Double.parseDouble(userData.getBalance() + "") / 100.00d));
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_icon_3.setText("余额 0");
                }

                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the counters and nickname keep whatever they showed before, and the
                // server message is shown as a toast.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * 获取用户状态信息
     */
    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // Only an ischeck of exactly 1 stores the phone number and marks the mobile as
                // checked with "1". Any other value stores "0" and leaves the saved phone number
                // untouched.
                if (userStatus.mobile.ischeck == 1) {
                    //已经绑定
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else { // 未绑定手机号码
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
            }
        });
    }

    /**
     * Both values are read from UserUtils, so this method shows whatever updateInfo last stored.
     */
    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" is replaced by the local sign-up drawable.
        // Any other value, including null, goes to ImageUtil, with that same drawable as its
        // default.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }

    /**
     * Logged-out state: placeholder login text, zeroed counters with the same prefixes getUserData
     * uses, the sign-up image and a hidden message dot.
     */
    private void resetView() {
        tv_nick_name.setText("登录/注册");
        tv_icon_1.setText("积分 0");
        tv_icon_2.setText("卡券 0");
        tv_icon_3.setText("余额 0");
        personal_main_pic.setImageResource(R.drawable.personal_signup);
        iv_message_red.setVisibility(View.INVISIBLE);
    }
}
