package com.synero.module.personpage.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.DialogHelper;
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

/**
 * Holds only view references; no user data is cached in fields, it is always read back from
 * `UserUtils.INSTANCE`.
 */
public class PersonPageXSFragment extends BaseFragment {

    /**
     * `ll_home_nosign` and `ll_home_sign` are the two alternative panels; `resetView` makes
     * exactly one of them `VISIBLE` and sets the other to `GONE`.
     */
    private LinearLayout ll_home_nosign;
    private LinearLayout ll_home_sign;
    private TextView tv_invitation_code;
    private TextView tv_signed_on;
    private TextView tv_goto_sign;
    private TextView tv_credit;
    private TextView tv_nick_name;
    private ImageView personal_main_pic;
    private LinearLayout ll_yqm;
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private LinearLayout ll_home_jfsc;
    private LinearLayout ll_home_xxzx;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdbl;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_wdbmt;
    private LinearLayout ll_home_yjfk;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;

    /**
     * Attaches an empty `Bundle`, so no arguments are read by this fragment.
     */
    public static PersonPageXSFragment newInstance() {
        PersonPageXSFragment fragment = new PersonPageXSFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups in `findViewAndLinsten` all go through `getContentView()`, so the layout is
        // set before they run.
        setContentView(R.layout.person_fragment_xs);
        findViewAndLinsten();
    }

    /**
     * Looks up each view and attaches its click handler. Every handler except the one on
     * `tv_signed_on` dispatches a route with this fragment's context. The handlers on
     * `tv_goto_sign`, `tv_credit` and `ll_home_xtsz` dispatch unconditionally; every other
     * dispatching handler first checks `isLogin()` and does nothing when it returns false.
     */
    private void findViewAndLinsten() {
        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);
        // Tapping the already-signed label only shows a toast and opens nothing.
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
        // Opens the same `myCredit` route as `ll_home_jfsc`, but this handler skips the
        // `isLogin()` check that `ll_home_jfsc` applies.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    // The target is the `PersonPageHostConstant.WenBa_Host` prefix plus a fixed
                    // path, so changing that constant changes where this entry leads.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });
        ll_home_wdbl = getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person", getContext());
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
        ll_home_wdbmt = getContentView().findViewById(R.id.ll_home_wdbmt);
        ll_home_wdbmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://42200/?act=person", getContext());
                }
            }
        });
    }

    /**
     * Starts both requests one after the other without waiting; neither result is passed to the
     * other.
     */
    private void getUserInfo() {
        // 用户信息
        getUserData();
        // 用户状态
        getUserState();
    }

    private void getUserData() {
        // The progress dialog opened here is closed in both the success and the failure callback
        // of this request.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Copies the server fields into a `UserInfoBean`, which is stored in `UserUtils`
                // as JSON. `vocation_id` is turned into a string by concatenation, so 5 becomes
                // "5".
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
                // `setViewData` reads the nickname, avatar and invite code back from `UserUtils`,
                // so it must run after `updateInfo` above or it would show the previous user's
                // values.
                setViewData();
                // 金币
                setText(tv_credit, userData.getCredit() + " 金币");
                // 弹框
                dismissDialog();
                // 选择分组
                if ("1".equals(userData.has_group) && PreferenceUtil.getBoolean(getContext(), "groupDialog", true)) {
                    // The group prompt appears only when `has_group` is "1" and the "groupDialog"
                    // preference is still true, which is its default. A null `groups` is tested
                    // first, so the `isEmpty` call in the next branch cannot meet null.
                    if (userData.groups == null) {
                        // The first listener in the array opens the area-selection route and the
                        // second only closes the dialog. Both store false for "groupDialog", so
                        // later loads skip the prompt once either is pressed.
                        DialogHelper.showAlert(getContext(), "请选择您想要关注的标签", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                String dispatchString = "native://user/?act=selectarea&from=MainActivity";
                                Dispatcher.dispatch(dispatchString, getContext());
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                dialog.dismiss();
                            }
                        }});
                    } else if (userData.groups.isEmpty()) {
                        // Same prompt and listeners as the null case, used when the list exists
                        // but has no entries.
                        DialogHelper.showAlert(getContext(), "请选择您想要关注的标签", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                String dispatchString = "native://user/?act=selectarea&from=MainActivity";
                                Dispatcher.dispatch(dispatchString, getContext());
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                dialog.dismiss();
                            }
                        }});
                    }
                }

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the dialog is closed and the server's message is shown as a toast;
                // the views keep whatever they displayed before.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // Only an `ischeck` of exactly 1 stores the phone number and the flag "1". Any
                // other value stores "0" and leaves the saved phone number as it was.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck(1 + "");
                } else {
                    UserUtils.INSTANCE.setMobileCheck(0 + "");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Failure here only closes the dialog; the stored mobile-check flag keeps its
                // earlier value.
                dismissDialog();
            }
        });
    }

    private void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" is replaced by the local drawable. A null
        // avatar fails the first test and goes to the image loader, which also receives that
        // drawable.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayImageCircle(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    private void resetView() {
        // Uses `UserUtils.INSTANCE.isLogin()`, not the fragment's `isLogin()` that guards the
        // click handlers. When logged out, only panel visibility changes and no request is made.
        if (UserUtils.INSTANCE.isLogin()) {
            // 签到
            getUserInfo();
            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        } else {
            // 未签到
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so login changes made on other screens are reflected when the user
        // comes back.
        resetView();

        // Stores the entry time under `TAG` and the current route. `onPause` reads both to build
        // its visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");

        if (UserUtils.INSTANCE.isLogin()) {
            // Sent on each resume while logged in; whether any credit is granted is decided by the
            // handler of the `creditsevents` route.
            addCredit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit time is stored before the bean is built, so the getters below read this visit's
        // in, out and stay times.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Every argument is a positional string. Values are turned into strings with `+ ""`, so a
        // null becomes the text "null". The id "21400" matches the app id used in `addCredit` and
        // the route set in `onResume`.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean(unique_id + "", "21400", NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0", "个人中心", "", "", "", "", "");
        String detailString = JSONUtils.toJson(eventLogBean);
        // The one-argument `URLEncoder.encode` uses the platform default charset. It
        // percent-encodes the JSON braces and quotes and turns spaces into '+', so the detail
        // survives as one query value.
        String dispatchString = "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString);
        // Dispatched without a context, unlike the navigation routes.
        Dispatcher.dispatch(dispatchString);
        // Clears the stored route after the log is sent; the next `onResume` sets it again.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    private void addCredit() {
        // The user id from `UserUtils` is passed as `obj_id`. The result arrives through the
        // `OnBackListener` callback.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                try {
                    // Expects `param` to hold a "response" map with a `Double` "score" and a
                    // `String` "note". A missing map, a null score or a value of another type
                    // throws, and the exception is caught and printed below.
                    Double score = (Double) ((Map) param.get("response")).get("score");
                    String note = (String) ((Map) param.get("response")).get("note");
                    // `intValue` truncates toward zero, so a score of 5.0 gives 5 and shows a
                    // popup, while 0.7 gives 0 and shows nothing.
                    int scoreInt = (int) (score).intValue();
                    if (scoreInt != 0) {
                        // The truncated score is passed as text, for example "5", together with
                        // the note from the response.
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(scoreInt));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
