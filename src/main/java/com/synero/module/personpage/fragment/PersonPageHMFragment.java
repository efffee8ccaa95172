/*
 * Builds the personal center screen. On creation it inflates the layout and binds each entry to a
 * route handed to Dispatcher; most of these act only when isLogin() is true. Each onResume
 * switches between the signed-in and signed-out layouts. When signed in, it also fires two
 * parallel requests and a daily-login credit event: one request fetches profile data, which is
 * saved to UserUtils and then drawn back from it, and the other fetches phone verification status.
 * onPause closes the visit timing begun in onResume and dispatches it as a URL-encoded JSON log,
 * using the TAG-keyed timings in NativeStatVisitLogRefControl.
 */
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
 * 个人中心
 */
public class PersonPageHMFragment extends BaseFragment {
    private TextView tv_invitation_code;//邀请码
    private TextView tv_goto_sign;//去签到
    private TextView tv_signed_on;// 已签到
    private TextView tv_credit;//积分
    private TextView tv_nick_name;//昵称

    private ImageView personal_main_pic;//个人头像
    /**
     * The arguments bundle is empty, but attaching it still gives getArguments() a non-null
     * Bundle.
     */
    public static PersonPageHMFragment newInstance() {
        PersonPageHMFragment fragment = new PersonPageHMFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Shortcut icons for bill, favorites and comments, each bound to its own route in
     * findViewAndLinsten.
     */
    private TextView tv_icon_1,tv_icon_2,tv_icon_3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewAndLinsten runs, because every lookup there goes
        // through getContentView().
        setContentView(R.layout.person_fragment_hm);
        findViewAndLinsten();
    }
    private LinearLayout ll_yqm,//邀请码
            ll_home_nosign, //登录按钮
            ll_home_sign, //登录之后的个人中心页面
            ll_home_jfsc, // 积分商城
            ll_home_xxzx, //消息中心
            ll_home_wbht, //我的问吧
            ll_home_wdbl, //我的爆料
            ll_home_wdhd, //我的活动
            ll_home_yjfk, //意见反馈
            ll_home_zhaq, //账号安全
            ll_home_wdbmt, //我的便民通
            ll_home_wdzw, //我的政务
            ll_home_xtsz;// 系统设置
    /**
     * Looks up each view once and attaches a click listener that dispatches a route string;
     * nothing here depends on login state at bind time, since each handler checks isLogin() only
     * when tapped.
     */
    private void findViewAndLinsten() {
        ll_home_nosign=(LinearLayout)getContentView().findViewById(R.id.ll_home_nosign);
        ll_home_sign=(LinearLayout)getContentView().findViewById(R.id.ll_home_sign);
        // ll_home_wdzw is looked up early, ahead of the other rows, and its listener is attached
        // at the end of this method.
        ll_home_wdzw=(LinearLayout)getContentView().findViewById(R.id.ll_home_wdzw);
        tv_invitation_code = (TextView) getContentView().findViewById(R.id.tv_invitation_code);
        tv_credit = (TextView) getContentView().findViewById(R.id.tv_credit);

        //已签到
        tv_signed_on = (TextView) getContentView().findViewById(R.id.tv_signed_on);

        // Tapping the signed-in badge only shows a toast and goes to no other screen.
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("已签到");
            }
        });

        //登录
        tv_goto_sign = (TextView) getContentView().findViewById(R.id.tv_goto_sign);
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button has no isLogin() check because it is the way to sign in.
                Dispatcher.dispatch("native://login/?act=index",getContext());
            }
        });
        //个人头像
        personal_main_pic= (ImageView) getContentView().findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handlers wrapped in isLogin() do nothing when it returns false; only the sign-in
                // button, the credit text and the settings row dispatch without that check.
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=personalData",getContext());
                }
            }
        });

        //昵称
        tv_nick_name=(TextView) getContentView().findViewById(R.id.tv_nick_name);

        //邀请码
        ll_yqm = (LinearLayout) getContentView().findViewById(R.id.ll_yqm);
        ll_yqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=recommendfriend",getContext());
                }
            }
        });

        //积分
        tv_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same myCredit route as the points mall row below, but reachable without the
                // isLogin() check.
                Dispatcher.dispatch("native://user/?act=myCredit",getContext());
            }
        });

        //账单
        tv_icon_1=(TextView)getContentView().findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myBill",getContext());
                }
            }
        });

        //收藏
        tv_icon_2=(TextView)getContentView().findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://news/?act=collect",getContext());
                }
            }
        });

        //评论
        tv_icon_3=(TextView)getContentView().findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=comment",getContext());
                }
            }
        });

        //积分商城
        ll_home_jfsc = (LinearLayout) getContentView().findViewById(R.id.ll_home_jfsc);

        ll_home_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=myCredit",getContext());
                }
            }
        });

        //消息中心
        ll_home_xxzx = (LinearLayout) getContentView().findViewById(R.id.ll_home_xxzx);
        ll_home_xxzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=message",getContext());
                }
            }
        });

        //我的问吧
        ll_home_wbht = (LinearLayout) getContentView().findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    // The host constant is concatenated directly with the path, so any separator
                    // between them must already be part of the constant.
                    Dispatcher.dispatch(PersonPageHostConstant.WenBa_Host + "wenba/v4?url=my", getContext());
                }
            }
        });

        //我的爆料
        ll_home_wdbl = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdbl);
        ll_home_wdbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://41300/?act=person",getContext());
                }
            }
        });

        //我的活动
        ll_home_wdhd = (LinearLayout) getContentView().findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://activity/?act=my",getContext());
                }
            }
        });

        //意见反馈
        ll_home_yjfk = (LinearLayout) getContentView().findViewById(R.id.ll_home_yjfk);
        ll_home_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=feedback",getContext());
                }
            }
        });

        //账号安全
        ll_home_zhaq = (LinearLayout) getContentView().findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://user/?act=accountSafe",getContext());
                }
            }
        });

        //系统设置
        ll_home_xtsz = (LinearLayout) getContentView().findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://user/?act=setting",getContext());
            }
        });


        //我的便民通
        ll_home_wdbmt=(LinearLayout)getContentView().findViewById(R.id.ll_home_wdbmt);
        ll_home_wdbmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("native://42200/?act=person",getContext());
                }
            }
        });

        //我的政务
        ll_home_wdzw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Dispatcher.dispatch("http://app.citynews.example/zhengwu/v4/mine",getContext());
                }
            }
        });
    }
    /**
     * 获取用户个人信息
     */
    private void getUserInfo(){
        // Both requests start at once and their callbacks can arrive in either order; only
        // getUserData opens the progress dialog.
        getUserData();
        getUserState();
    }

    /**
     * 获取用户信息数据
     */
    private void getUserData(){
        // The dialog opened here is closed in both the success and the failure callback.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Copies the response into a UserInfoBean so it can be stored as JSON; vocation_id
                // becomes a String by appending an empty string.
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

                // updateInfo must run before setViewData, because setViewData reads the nickname,
                // avatar and invite code back from UserUtils, not from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                setViewData();
                // Credit is shown with a suffix, e.g. a credit of 120 renders as "120 金币".
                setText(tv_credit,userData.getCredit()+" 金币");


                dismissDialog();

                // The tag prompt appears only when has_group is "1" and the groupDialog preference
                // is still true, which is its default when the key is absent; a null groups list
                // and an empty one lead to the same alert.
                if("1".equals(userData.has_group)
                        && PreferenceUtil.getBoolean(getContext(), "groupDialog", true)){
                    if(userData.groups==null){
                        DialogHelper.showAlert(getContext(), "请选择您想要关注的标签", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Either listener clears groupDialog, so after any choice the
                                // prompt stays hidden while that preference holds; this first
                                // listener also opens area selection.
                                PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                String dispatchString = "native://user/?act=selectarea&from=MainActivity";
                                Dispatcher.dispatch(dispatchString,
                                        getContext());
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The second listener only clears the flag and closes the alert,
                                // without navigating.
                                PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                dialog.dismiss();
                            }
                        }});
                    }else if(userData.groups.isEmpty()){
                        DialogHelper.showAlert(getContext(), "请选择您想要关注的标签", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceUtil.putBoolean(getContext(), "groupDialog", false);
                                String dispatchString = "native://user/?act=selectarea&from=MainActivity";
                                Dispatcher.dispatch(dispatchString,
                                        getContext());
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
                // Closes the dialog opened before the request and shows the server's message as a
                // toast.
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }

    /**
     * 获取用户的状态
     */
    private void getUserState(){
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                // A verified number (ischeck 1) is saved together with the flag "1"; any other
                // value stores "0" and leaves the previously saved phone number unchanged.
                if (userStatus.mobile.ischeck==1){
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
        setText(tv_nick_name,UserUtils.INSTANCE.getNickName());


        // An avatar URL containing noavatar_default shows the bundled icon directly; a null avatar
        // fails the null check and goes to the image loader, which is also passed the bundled
        // icon.
        if (UserUtils.INSTANCE.getAvatar()!=null&&UserUtils.INSTANCE.getAvatar().contains("noavatar_default")){
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        }else {
            ImageUtil.getInstance().displayImageCircle(getContext(), personal_main_pic,
                    UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }
        // Invite code comes from UserUtils, so it reflects whatever updateInfo stored just before.
        setText(tv_invitation_code,UserUtils.INSTANCE.getInviteCode());
    }
    /**
     * 重置界面
     **/
    private void resetView() {
        // Runs on every onResume, so a sign-in or sign-out done on another screen shows up on
        // return; profile requests are only sent while signed in.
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
        // Starts the visit timer under TAG and records this page's route; onPause reads both to
        // build the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21400?act=index");
        if (UserUtils.INSTANCE.isLogin()) {
            // The daily-login credit event is dispatched on every resume while signed in; whether
            // a popup appears depends on the score returned to addCredit.
            addCredit();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // The out time is set first so that get_stay_time has both timestamps when the log bean is
        // built.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Each field is turned into a String by concatenating with an empty string; unique_id is
        // not declared in this class.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean("" + unique_id,
                "native://21400?act=index",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(), "0",
                "个人中心", "", "", "", "", "");
        String detailString = JSONUtils.toJson(eventLogBean);
        // The JSON is URL-encoded because it travels as the detail query parameter, and raw
        // characters such as & or = would split it into extra parameters.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        // Clears the route recorded in onResume once the log has been dispatched.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
    /**
     * 增加积分
     */
    private void addCredit() {
        // Sends the user's uid as obj_id with event code dailyLogin and the app_id shown.
        String url="native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id="+UserUtils.INSTANCE.getUid();
        Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                try {
                    // The score is read from the response map as a Double and truncated to an int,
                    // e.g. 5.0 becomes 5; a missing response or score, or a value of another type,
                    // throws and is caught below, so no popup appears.
                    Double score =  (Double) ((Map<String, Object>) param.get("response")).get("score");
                    String note =  (String) ((Map<String, Object>) param.get("response")).get("note");
                    int scoreInt = Double.valueOf(score).intValue();
                    // A score of 0 shows no popup; any other score shows the returned note
                    // alongside the score text.
                    if (scoreInt!=0){
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(scoreInt));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
