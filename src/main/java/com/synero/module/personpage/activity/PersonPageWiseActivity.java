/*
 * Shows the user's profile header with four counters (credit, cards, balance and bills) above a
 * list of entry rows, each of which routes through Dispatcher to another screen. onCreate binds
 * every view to its click handler. On each return, onResume either fires the profile and status
 * requests, whose callbacks store data in UserUtils and fill the header, or calls resetView for
 * the logged-out labels. The nickname view doubles as the login entry, so no separate login view
 * is swapped in. Key events are passed to a hosting parent activity when there is one.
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
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.personpage.R;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserInfoBean;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.http.HttpPersonPageService;

import java.text.DecimalFormat;

public class PersonPageWiseActivity extends BaseWiseActivity {

    /**
     * Always visible here, whether or not the activity is hosted in a parent.
     */
    private ImageView iv_back;
    private ImageView personal_main_pic;//用户头像
    private TextView tv_nick_name;//用户名
    private TextView tv_icon_1;//用户积分
    private TextView tv_icon_2;//用户卡券
    private TextView tv_icon_3;//余额
    private TextView tv_icon_4;//我的账单
    private LinearLayout ll_home_xwpl;
    private LinearLayout ll_home_zxsc;
    private LinearLayout ll_home_wbht;
    private LinearLayout ll_home_wdxx;
    private LinearLayout ll_home_wdhd;
    private LinearLayout ll_home_zhaq;
    private LinearLayout ll_home_xtsz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the binding methods look views up by id.
        setContentView(R.layout.person_activity_wise);
        findViewByTitle();
        findViewAndLinsten();
    }

    private void findViewByTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
    }

    private void findViewAndLinsten() {

        personal_main_pic = (ImageView) findViewById(R.id.personal_main_pic);
        personal_main_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler and most of the rows below dispatch only when the base class's
                // isLogin() returns true.
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=personalData", getContext());
                }
            }
        });

        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name acts as the login entry only while logged out, checked through
                // UserUtils directly; once logged in, tapping it does nothing.
                if (!UserUtils.INSTANCE.isLogin()) {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }
            }
        });

        tv_icon_1 = (TextView) findViewById(R.id.tv_icon_1);
        tv_icon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=scoreInfo", getContext());
                }
            }
        });

        tv_icon_2 = (TextView) findViewById(R.id.tv_icon_2);
        tv_icon_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=privilege", getContext());
                }
            }
        });

        tv_icon_3 = (TextView) findViewById(R.id.tv_icon_3);
        tv_icon_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=recharge", getContext());
                }
            }
        });

        tv_icon_4 = (TextView) findViewById(R.id.tv_icon_4);
        tv_icon_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=myBill", getContext());
                }
            }
        });

        ll_home_xwpl = (LinearLayout) findViewById(R.id.ll_home_xwpl);
        ll_home_xwpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://news/?act=comment", getContext());
                }
            }
        });

        ll_home_zxsc = (LinearLayout) findViewById(R.id.ll_home_zxsc);
        ll_home_zxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://news/?act=collect", getContext());
                }
            }
        });

        ll_home_wbht = (LinearLayout) findViewById(R.id.ll_home_wbht);
        ll_home_wbht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    // Builds a web address from a fixed path, the configured city id, and a query
                    // string that Util.appendParams produces from a fresh MyParams. The result is
                    // then dispatched like the route strings elsewhere.
                    MyParams params = new MyParams();
                    String url = "http://news.portal.example/asking/web/home/mysubjects/" +
                            AppCenter.INSTANCE.appConfig().getCityId()
                            + "?" + Util.appendParams(params);
                    Dispatcher.dispatch(url, getContext());
                }
            }
        });

        ll_home_wdxx = (LinearLayout) findViewById(R.id.ll_home_wdxx);
        ll_home_wdxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=message", getContext());
                }
            }
        });

        ll_home_wdhd = (LinearLayout) findViewById(R.id.ll_home_wdhd);
        ll_home_wdhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("react://index/?bundle=SAAS_MyActivity", getContext());
                }
            }
        });

        ll_home_zhaq = (LinearLayout) findViewById(R.id.ll_home_zhaq);
        ll_home_zhaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Dispatcher.dispatch("native://user/?act=accountSafe", getContext());
                }
            }
        });

        ll_home_xtsz = (LinearLayout) findViewById(R.id.ll_home_xtsz);
        ll_home_xtsz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens without the login check that guards the other rows.
                Dispatcher.dispatch("native://user/?act=setting", getContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a leftover progress dialog before getUserData may open a new one. Running on
        // every resume lets the header follow a login or logout made elsewhere.
        dismissDialog();
        if (UserUtils.INSTANCE.isLogin()) {
            getUserInfo();
        }else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 10 forces the logged-out labels whatever the request code; any other
        // result waits for the next onResume.
        if(resultCode == 10){
            resetView();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both requests are fired back to back and complete independently; only the profile request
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
                // The response is saved as JSON through UserUtils before setViewData reads the
                // nickname and avatar back from it. Reversing the order would show the previously
                // stored values.
                UserInfoBean linshi = new UserInfoBean();
                linshi.setNickName(userData.getNick_name());
                linshi.setAvatar(userData.getAvatar());
                linshi.setBirthday(userData.getBirthday());
                linshi.setGender(userData.getGender());
                // Appending the empty string gives the id's string form, so 7 becomes "7".
                linshi.setVocation_id(userData.getVocation_id() + "");
                linshi.setRealname(userData.getReal_name());
                linshi.setIdcard(userData.getIdcard());
                linshi.setInvite_code(userData.getInvite_code());
                linshi.setFrom_invite_code(userData.getFrom_invite_code());
                linshi.setHas_group(userData.has_group);
                linshi.setGroups(userData.groups);
                UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));

                // The counters come straight from the response and are not part of the stored
                // JSON.
                tv_icon_1.setText("积分 " + userData.getCredit());
                tv_icon_2.setText("卡券 " + userData.getCard());
                try {
                    // The balance's string form is parsed, divided by 100 and shown with two
                    // decimals: 12345 gives 123.45, and 5 gives 0.05.
                    tv_icon_3.setText("余额 " + new DecimalFormat("#0.00").format(Double.parseDouble("" + userData.getBalance()) / 100));
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_icon_3.setText("余额 0");
                }
                setViewData();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void getUserState() {
        HttpPersonPageService.getUserStatus(TAG, new CallBack<UserStatus>() {
            @Override
            public void onSuccess(UserStatus useData) {
                // Only a checked mobile (ischeck == 1) stores the phone number; otherwise just the
                // flag becomes "0" and any stored number is kept.
                if (useData.mobile.ischeck == 1) {
                    UserUtils.INSTANCE.setPhoneNumber(useData.mobile.getName());
                    UserUtils.INSTANCE.setMobileCheck("1");
                } else {
                    UserUtils.INSTANCE.setMobileCheck("0");
                }
            }

            @Override
            public void onFailure(ErrorMsg error) {

            }
        });
    }

    /**
     * No visibility is changed because both states share the same views; this overwrites the name
     * label that resetView set.
     */
    private  void setViewData() {
        setText(tv_nick_name, UserUtils.INSTANCE.getNickName());
        // An avatar URL containing noavatar_default gets the local drawable without a download. A
        // null avatar reaches ImageUtil, which receives that drawable as its placeholder.
        if (null != UserUtils.INSTANCE.getAvatar() && UserUtils.INSTANCE.getAvatar().contains("noavatar_default")) {
            personal_main_pic.setImageResource(R.drawable.personal_signup);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), personal_main_pic,
                    UserUtils.INSTANCE.getAvatar(), R.drawable.personal_signup);
        }
    }

    private void resetView() {
        // The name view becomes the login/registration label and the counters are zeroed, so no
        // figures from the last user remain. The bills counter has no figure and is left
        // untouched.
        tv_nick_name.setText("登录/注册");
        tv_icon_1.setText("积分 0");
        tv_icon_2.setText("卡券 0");
        tv_icon_3.setText("余额 0");
        personal_main_pic.setImageResource(R.drawable.personal_signup);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the activity is embedded, key events go to the host activity, so the host decides
        // how back and other keys act.
        if (getParent() != null)
            return getParent().onKeyDown(keyCode, event);
        else
            return super.onKeyDown(keyCode, event);
    }

}
