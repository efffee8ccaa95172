/*
 * An Android fragment for a personal-centre page: onCreate inflates the layout once and wires
 * click handlers that route fixed URIs through Dispatcher, most of them only when isLogin()
 * returns true. On every resume, resetView switches between the logged-in and logged-out panels
 * and, when logged in, starts two independent requests for the user's profile and status. A
 * profile response is written as JSON into UserUtils, then setViewData reads it back from
 * UserUtils to fill the header, so the stored copy rather than the response feeds the views.
 * onResume and onPause bracket the visit with timing calls on NativeStatVisitLogRefControl, and
 * onPause dispatches the resulting visit log.
 */
package com.synero.module.personpage.fragment;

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
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.net.URLEncoder;

public class PersonPageHeBiFragment extends BaseFragment {      //和币页面

    /**
     * Attaches an empty Bundle; nothing in this fragment reads arguments back, so the factory adds
     * no state beyond a plain constructor.
     */
    public static PersonPageHeBiFragment newInstance() {
        PersonPageHeBiFragment fragment = new PersonPageHeBiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ll_home_nosign and ll_home_sign are toggled together in resetView so that exactly one of
     * them is visible at a time.
     */
    private LinearLayout ll_home_nosign;
    private LinearLayout ll_home_sign;

    private TextView tv_invitation_code, tv_credit, tv_goto_sign;
    private ImageView personal_main_pic;
    private LinearLayout ll_home_jfsc, ll_home_xxzx, ll_home_wbht, ll_home_wdbl, ll_home_wdhd, ll_home_wdbmt;
    private LinearLayout ll_home_yjfk, ll_home_zhaq, ll_home_xtsz;
    private TextView tv_nick_name;
    private LinearLayout ll_yqm;
    private TextView tv_signed_on;
    private TextView tv_icon_1,tv_icon_2, tv_icon_3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewAndLinsten runs, because every lookup there goes
        // through getContentView().
        setContentView(R.layout.person_fragment_hebi);
        findViewAndLinsten();
    }

    private void findViewAndLinsten() {
        ll_home_nosign = getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign = getContentView().findViewById(R.id.ll_home_sign);
        tv_invitation_code = getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = getContentView().findViewById(R.id.tv_credit);
        tv_signed_on = getContentView().findViewById(R.id.tv_signed_on);
        // Tapping tv_signed_on only shows a fixed toast; it sends no request and changes no state.
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });
        tv_goto_sign = getContentView().findViewById(R.id.tv_goto_sign);

        // Not gated by isLogin(), so the login screen can be opened from any state.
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
                // Handlers wrapped in isLogin() do nothing at all when it returns false; no prompt
                // or redirect is given.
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
                if(isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend", getContext());
                }
            }
        });

        // tv_credit opens the same myCredit URI as ll_home_jfsc below, but without the isLogin()
        // gate.
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://user/?act=myCredit", getContext());
            }
        });

        tv_icon_1 = (TextView) getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });

        tv_icon_2 = (TextView) getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });
        tv_icon_3 = (TextView) getContentView().findViewById(R.id.tv_icon_3);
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
                    // This target is the only one built at runtime, by appending a path and query
                    // to PersonPageHostConstant.WenBa_Host.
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


        // Settings, like tv_credit and tv_goto_sign, dispatches without checking login.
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
     * Both requests start at once and their callbacks may arrive in either order; only getUserData
     * shows the progress dialog.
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

                // Copies the response into a UserInfoBean field by field; vocation_id is turned
                // into a string by concatenation, so a value of 12 is stored as "12".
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

                // updateInfo must run before setViewData, because setViewData reads nickname,
                // avatar and invite code from UserUtils, not from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));


                setViewData();
                // The credit is rendered as the number followed by a fixed suffix, e.g. 150
                // becomes "150 积分".
                setText(tv_credit, userData.getCredit() + " 积分");

                dismissDialog();

                // The group prompt appears only when has_group equals the string "1" and the
                // "groupDialog" preference is true, which is its default when never set.
                if ("1".equals(userData.has_group)) {
                    if (PreferenceUtil.getBoolean(getContext(), "groupDialog", true)) {
                        // groups is checked for null first so that isEmpty() below is never called
                        // on null; both cases show the same two-button alert.
                        if (userData.groups == null) {
                            //无分组
                            DialogHelper.showAlert(getContext(), "请选择您想要关注的标签", new DialogInterface.OnClickListener[]{
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Either button writes false to "groupDialog", so
                                            // after any answer the prompt is not shown again until
                                            // that preference is reset.
                                            PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                            // The first button additionally opens the
                                            // area-selection screen, tagging MainActivity as the
                                            // source in the query.
                                            String dispatchString = "native://user/?act=selectarea&from=MainActivity";
                                            Dispatcher.dispatch(dispatchString, getContext());
                                            dialog.dismiss();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The second button only records the answer and closes
                                            // the alert.
                                            PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                            dialog.dismiss();
                                        }
                                    }
                            });
                        } else if (userData.groups.isEmpty()) {
                            //无分组
                            DialogHelper.showAlert(getContext(), "请选择您想要关注的标签", new DialogInterface.OnClickListener[]{
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                            String dispatchString = "native://user/?act=selectarea&from=MainActivity";
                                            Dispatcher.dispatch(dispatchString, getContext());
                                            dialog.dismiss();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                            dialog.dismiss();
                                        }
                                    }
                            });
                        }
                    }

                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // On failure the server's message text is shown as a toast after the dialog
                // closes.
                showToast(errorMsg.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // Only an ischeck of exactly 1 stores the phone number and flag "1"; any other
                // value stores "0" and leaves the saved phone number as it was.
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
        // An avatar URL containing "noavatar_default" uses the bundled icon; every other value,
        // null included, goes to ImageUtil with that icon as placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayImageCircle(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        // Shows the invite code from UserUtils, which getUserData updates just before calling this
        // method.
        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    private void resetView() {
        // When logged in, the panels are switched immediately while the profile request is still
        // pending, so the header first shows whatever UserUtils already holds.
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
        // Running resetView on every resume refreshes the panels and user data after returning
        // from any screen dispatched from this page.
        resetView();
        // Stores the entry time under TAG and marks this page's URI as the current dispatch, which
        // onPause reads back when building the log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the exit time under the same TAG, so get_stay_time can be read for this visit in
        // the next statement.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Arguments are positional: id, page URI, in, out and stay times, referring dispatch, an
        // empty field, current dispatch, "0", a page label, then empty fields.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean("" + unique_id, "native://21400?act=index",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "0", "个人中心", "", "", "", "", "");
        String detailString = JSONUtils.toJson(eventLogBean);
        // The JSON is URL-encoded so it can travel as the detail query parameter; the
        // single-argument URLEncoder.encode uses the platform default charset.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        // Clears the current dispatch only after the log has been sent, since the bean above reads
        // it through get_dispatch.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();

    }
}
