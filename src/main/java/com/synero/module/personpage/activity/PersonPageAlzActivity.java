/*
 * Shows a personal-center screen whose header switches between a logged-out and a logged-in
 * layout, and whose rows dispatch URI routes through Dispatcher to other modules. Every onResume
 * re-checks login through UserUtils. When logged in, it requests the profile and mobile status
 * from HttpPersonPageService, caches the profile in UserUtils and fills the views from that cache.
 * It then fires a daily-login credit event whose reply can show a reward popup. Most rows dispatch
 * only after isLogin() returns true. When the activity is embedded in a parent, key events go to
 * the parent.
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

public class PersonPageAlzActivity extends BaseWiseActivity {

    /**
     * These are the header containers: ll_home_nosign shows when logged out and ll_home_sign when
     * logged in, and resetView keeps exactly one of them visible.
     */
    private LinearLayout ll_home_nosign;
    private LinearLayout ll_home_sign;
    private TextView tv_invitation_code;
    private TextView tv_credit;
    private TextView tv_signed_on;
    private TextView tv_goto_sign;
    private ImageView personal_main_pic;
    private TextView tv_nick_name;
    private LinearLayout ll_yqm;
    private TextView tv_icon_1;
    private TextView tv_icon_2;
    private TextView tv_icon_3;
    private LinearLayout ll_home_jfsc;
    private LinearLayout ll_home_xxzx;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdbl;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_yjfk;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_alz);
        setTitleView("个人中心");
        // Views and listeners are bound once here, while data is loaded in onResume so it
        // refreshes each time the screen returns.
        findViewAndLinsten();
    }

    private void findViewAndLinsten(){

        ll_home_nosign = (LinearLayout) findViewById(R.id.ll_home_nosign);
        ll_home_sign = (LinearLayout) findViewById(R.id.ll_home_sign);
        tv_invitation_code = (TextView) findViewById(R.id.tv_invitation_code);

        tv_credit = (TextView) findViewById(R.id.tv_credit);

        tv_signed_on = (TextView) findViewById(R.id.tv_signed_on);
        // Tapping the signed-in label only shows a toast and dispatches nothing.
        tv_signed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已签到");
            }
        });

        tv_goto_sign = (TextView) findViewById(R.id.tv_goto_sign);
        // No isLogin() check guards this route to the login module's index.
        tv_goto_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://login/?act=index",getContext());
            }
        });
        personal_main_pic = (ImageView) findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The route fires only when isLogin() returns true, and the same guard wraps most
                // rows below.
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

        // This handler has no isLogin() check, unlike ll_home_jfsc, which dispatches the same
        // myCredit action.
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
        // Settings are reachable without the isLogin() check.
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

        // resetView refreshes the header and, when logged in, starts the profile requests. The
        // daily-login credit event is then dispatched only for a logged-in user.
        resetView();

        //添加登录计数
        if(UserUtils.INSTANCE.isLogin()){
            addCredit();
        }
    }


    /**
     * Issues the profile request and the mobile-status request back to back; neither waits for the
     * other's result.
     */
    private void getUserInfo() {
        getUserData();
        getUserState();
    }

    private void getUserData() {
        // The loading dialog opened here is closed by either callback of this request, and also by
        // a failure in getUserState.
        showDialog();
        HttpPersonPageService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Copies the server fields into a UserInfoBean that is serialized to JSON for
                // UserUtils.updateInfo. vocation_id becomes a String by concatenating "".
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
                // avatar and invite code back from UserUtils rather than from userData.
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
                setViewData();
                // Credit is shown straight from the response, so a credit of 120 renders as "120
                // 金币".
                setText(tv_credit, userData.getCredit() + " 金币");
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
                // An ischeck of 1 stores the phone number and sets the check flag to "1". Any
                // other value sets "0" and leaves the stored phone number as it was.
                if (userStatus.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(userStatus.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // A status failure only dismisses the dialog and shows no toast.
                dismissDialog();
            }
        });
    }

    private void setViewData() {

        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing "noavatar_default" is replaced by the bundled
        // personal_icon_user drawable. Any other value, including null, goes to the circular image
        // loader with that drawable as placeholder.
        if (UserUtils.INSTANCE.getAvatar() != null && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_icon_user);
        } else {
            ImageUtil.getInstance().displayImageCircle(getContext(), personal_main_pic, UserUtils.INSTANCE.getAvatar(), R.drawable.personal_icon_user);
        }

        setText(tv_invitation_code, UserUtils.INSTANCE.getInviteCode());
    }

    private void resetView() {

        // Only the logged-in branch triggers network requests; the logged-out branch just swaps
        // which header container is visible.
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();


            ll_home_sign.setVisibility(View.VISIBLE);
            ll_home_nosign.setVisibility(View.GONE);
        }
        else {
            ll_home_nosign.setVisibility(View.VISIBLE);
            ll_home_sign.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is embedded in a parent activity, getParent() is non-null and key
        // presses such as back are handed to the parent.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     *  增加积分事件请求
     */
    private void addCredit() {
        // Posts a dailyLogin credit event for the current uid, and the reply arrives in onBack.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id=" + UserUtils.INSTANCE.getUid(),getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> responseHashMap, Context context) {
                try {

                    // Expects responseHashMap["response"] to be a Map holding a Double score and a
                    // String note. A missing key or a different type throws, and the catch below
                    // prints the stack trace and swallows it.
                    Double score = (Double) ((Map) responseHashMap.get("response")).get("score");
                    String note = (String) ((Map) responseHashMap.get("response")).get("note");

                    // intValue truncates toward zero, so a score of 5.0 gives 5 and 2.7 gives 2. A
                    // result of 0 shows no popup.
                    int scoreInt = score.valueOf(score).intValue();

                    if(scoreInt==0){
                        return;
                    }

                    // Shows the reward popup over this activity with the note and the integer
                    // score as text, for example "5".
                    CreditEventUtils.INSTANCE.showPop(PersonPageAlzActivity.this, 0, note, String.valueOf(scoreInt));

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
