/*
 * Shows the account's linked phone number and its Sina, WeChat and QQ logins, and lets the user
 * bind or unbind each login. On creation it finds the views, masks the stored phone number and
 * asks the server which logins are bound. The click handlers are attached only after that reply
 * arrives, whether it succeeds or fails. Turning a switch on runs Umeng platform authorization and
 * then posts a bind with the returned uid. Turning it off asks for confirmation, removes the Umeng
 * authorization and posts an unbind with the stored passport name. The three passport_name fields
 * and the switch states are the shared state that every callback keeps in step with the server's
 * answers.
 */
package com.synero.module.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.PassportBean;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.ArrayList;
import java.util.Map;

/**
 * 帐号和绑定设置
 */
public class PersonalUserBundActivity extends BaseWiseActivity {


    private RelativeLayout mBundMobile;
    /**
     * A checked switch means the platform is bound as far as this screen knows. The switches are
     * set from the initial query and from each bind, unbind or authorization outcome, never
     * directly by the user alone.
     */
    private SwitchCompat mWeiXinBund, mSinaBund, mQQBund;
    private TextView mMobileBund;

    /**
     * Shown or hidden only by the otherLogin flag read from the person.json asset in findView.
     */
    private LinearLayout ll_otherLogin;

    /**
     * Sends the passport query and the bind and unbind posts; each request passes TAG as its first
     * argument.
     */
    public HttpPersonalService service = new HttpPersonalService();
    /**
     * Sent as third_openid when unbinding. It is filled from the server's passport_name,
     * overwritten with the authorization uid on a bind, and set to the empty string after a
     * successful unbind.
     */
    private String passport_name_sina;
    private String passport_name_weixin;
    private String passport_name_qq;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_user_bund_activity);
        setTitleView("帐号和绑定设置");

        // Must run before getPassportState, because that method's callbacks and initView use the
        // views assigned here.
        findView();
        // initView is called from inside this query's callbacks rather than here, so the switch
        // listeners exist only once the initial bound states have been applied.
        getPassportState();
    }

    private void findView() {


        ll_otherLogin = (LinearLayout) findViewById(R.id.ll_otherLogin);

        try {
            // Any exception here falls to the catch and hides the section. That covers a missing
            // or unreadable asset, bad JSON, or a null config.
            String jsonStr = FileUtils.readAssetFile("person.json");
            PersonConfig config = JSONUtils.fromJson(jsonStr, PersonConfig.class);
            ll_otherLogin.setVisibility(config.isOtherLogin() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            ll_otherLogin.setVisibility(View.GONE);
            e.printStackTrace();
        }


        mBundMobile = (RelativeLayout) findViewById(R.id.personal_bund_mobile);
        mMobileBund = (TextView) findViewById(R.id.mobile_bund);
        mWeiXinBund = (SwitchCompat) findViewById(R.id.weixin_bund);
        mSinaBund = (SwitchCompat) findViewById(R.id.sina_bund);
        mQQBund = (SwitchCompat) findViewById(R.id.qq_bund);
        // Masking needs exactly 11 characters and keeps the first three and last four, so
        // ABCDEFGHIJK shows as ABC****HIJK. Any other length leaves the text view as the layout
        // defines it.
        if (!TextUtils.isEmpty(UserUtils.INSTANCE.getPhoneNumber())) {
            if (UserUtils.INSTANCE.getPhoneNumber().length() == 11) {
                mMobileBund.setTextColor(getResources().getColor(R.color.AssistantGray));
                mMobileBund.setText(UserUtils.INSTANCE.getPhoneNumber().substring(0, 3)
                        + "****" + UserUtils.INSTANCE.getPhoneNumber().substring(7, 11));
            }
        }

    }

    private void initView() {

        mBundMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 12 is matched in onActivityResult, which refreshes the masked
                // number when this screen returns RESULT_OK.
                Intent intent = new Intent(getContext(), PersonalMobileBundActivity.class);
                intent.putExtra("type", 3); // 绑定手机
                startActivityForResult(intent, 12);
            }
        });


        // When this click listener runs, the switch has already toggled, so isChecked() reports
        // the state the user just chose. setChecked calls made in code do not fire click
        // listeners, so restoring a switch never restarts authorization or unbinding.
        mWeiXinBund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mWeiXinBund.isChecked()) {

                    doOauth(SHARE_MEDIA.WEIXIN);
                } else {


                    // The switch stays off while the dialog is open. Only the confirm button goes
                    // on to unbind, and deleteOauth's error and cancel callbacks turn the switch
                    // back on.
                    new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("确定解除绑定？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    deleteOauth(SHARE_MEDIA.WEIXIN);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Still bound: the switch goes back on
                                    mWeiXinBund.setChecked(true);
                                    dialog.dismiss();
                                }
                            }).show();
                }

            }
        });
        // Same flow as the WeChat switch, using SHARE_MEDIA.SINA, which maps to passport type 1.
        mSinaBund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSinaBund.isChecked()) {


                    doOauth(SHARE_MEDIA.SINA);
                } else {


                    new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("确定解除绑定？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    deleteOauth(SHARE_MEDIA.SINA);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Still bound: the switch goes back on
                                    mSinaBund.setChecked(true);
                                    dialog.dismiss();
                                }
                            }).show();
                }


            }
        });
        // Same flow as the WeChat switch, using SHARE_MEDIA.QQ, which maps to passport type 7.
        mQQBund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mQQBund.isChecked()) {


                    doOauth(SHARE_MEDIA.QQ);
                } else {


                    new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("确定解除绑定？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteOauth(SHARE_MEDIA.QQ);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Still bound: the switch goes back on
                                    mQQBund.setChecked(true);
                                    dialog.dismiss();
                                }
                            }).show();
                }


            }
        });
    }


    /**
     * 查询绑定状态
     */
    private void getPassportState() {
        service.getPassports(TAG, new CallBack<ArrayList<PassportBean>>() {
            @Override
            public void onSuccess(ArrayList<PassportBean> result) {

                dismissDialog();
                // This loop only turns switches on, and types other than 1, 6 and 7 are skipped.
                // An empty list leaves every switch in its layout state and every name field null.
                for (PassportBean passport : result) {

                    // 1: 新浪, 6: 微信, 7: QQ
                    switch (passport.getPassport_type()) {
                        case 1:
                            passport_name_sina = passport.getPassport_name();
                            mSinaBund.setChecked(true);

                            break;
                        case 6:

                            passport_name_weixin = passport.getPassport_name();
                            mWeiXinBund.setChecked(true);

                            break;
                        case 7:

                            passport_name_qq = passport.getPassport_name();

                            mQQBund.setChecked(true);

                            break;
                    }
                }

                // Listeners are attached only now, after the server state has been applied to the
                // switches.
                initView();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {

                dismissDialog();

                showToast(errorMsg.msg);
                // Listeners are still attached after a failed query, so the user can bind or
                // unbind even though the switches show only their layout state.
                initView();
            }
        });
    }


    /**
     * type is "1" to bind and "2" to unbind, as the success toasts show. passport_type uses the
     * same 1, 6 and 7 codes as the query. A loading dialog covers the request until either
     * callback dismisses it.
     */
    private void bindAndDeletePassport(final String type, String third_openid, final String passport_type) {

        showDialog();
        service.postPassports(TAG, type, third_openid, passport_type, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {

                dismissDialog();

                // A successful bind only turns the switch on. doOauth already stored the uid in
                // the name field before this request was sent.
                if (type.equals("1")) {

                    showToast("绑定成功");

                    if (passport_type.equals("1")) {

                        mSinaBund.setChecked(true);

                    } else if (passport_type.equals("6")) {

                        mWeiXinBund.setChecked(true);
                    } else if (passport_type.equals("7")) {

                        mQQBund.setChecked(true);
                    }

                } else if (type.equals("2")) {

                    // A successful unbind clears the stored name and turns the switch off. A later
                    // bind stores a fresh uid through doOauth.
                    showToast("取消绑定成功");

                    if (passport_type.equals("1")) {

                        passport_name_sina = "";
                        mSinaBund.setChecked(false);

                    } else if (passport_type.equals("6")) {

                        passport_name_weixin = "";
                        mWeiXinBund.setChecked(false);
                    } else if (passport_type.equals("7")) {

                        passport_name_qq = "";
                        mQQBund.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {

                // The switch goes back to what the server holds: off after a failed bind, on
                // after a failed unbind. The toast reports the failure.
                dismissDialog();
                showToast(errorMsg.msg);
                if (passport_type.equals("1")) {
                    mSinaBund.setChecked(type.equals("2"));
                } else if (passport_type.equals("6")) {
                    mWeiXinBund.setChecked(type.equals("2"));
                } else if (passport_type.equals("7")) {
                    mQQBund.setChecked(type.equals("2"));
                }
            }
        });

    }


    private void doOauth(SHARE_MEDIA testMedia) {
        // Requests the user's profile on the chosen platform, which runs that platform's
        // authorization flow. Results reach the listener through the forwarding in
        // onActivityResult. On success, the uid is stored and posted as a bind request.
        UMShareAPI.get(this).getPlatformInfo(this, testMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                dismissDialog();
                showToast("授权成功");
                if (data != null) {

                    if (platform == SHARE_MEDIA.SINA) {

                        // The uid is kept in the name field before the server answers, so that a
                        // later unbind can send it.
                        passport_name_sina = data.get("uid");
                        bindAndDeletePassport("1", data.get("uid"), "1");

                    } else if (platform == SHARE_MEDIA.WEIXIN) {

                        passport_name_weixin = data.get("uid");
                        bindAndDeletePassport("1", data.get("uid"), "6");
                    } else if (platform == SHARE_MEDIA.QQ) {

                        passport_name_qq = data.get("uid");
                        bindAndDeletePassport("1", data.get("uid"), "7");
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                dismissDialog();
                // Nothing was bound on failure, so the switch the user turned on goes back off.
                Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
                if (platform == SHARE_MEDIA.SINA) {

                    mSinaBund.setChecked(false);
                } else if (platform == SHARE_MEDIA.WEIXIN) {

                    mWeiXinBund.setChecked(false);
                } else if (platform == SHARE_MEDIA.QQ) {

                    mQQBund.setChecked(false);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

                dismissDialog();
                // A cancelled authorization is handled like an error: the switch returns to off
                // and no request is sent.
                Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
                if (platform == SHARE_MEDIA.SINA) {

                    mSinaBund.setChecked(false);
                } else if (platform == SHARE_MEDIA.WEIXIN) {

                    mWeiXinBund.setChecked(false);
                } else if (platform == SHARE_MEDIA.QQ) {

                    mQQBund.setChecked(false);
                }
            }
        });
    }

    private void deleteOauth(SHARE_MEDIA testMedia) {
        // Removes the local Umeng authorization for the platform. Only when that completes is the
        // server told to unbind, with the name stored for that platform.
        UMShareAPI.get(this).deleteOauth(this, testMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

                showDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                dismissDialog();
                showToast("解除完成");

                // Maps the platform to its passport type code, 1 for Sina, 6 for WeChat and 7 for
                // QQ, matching the codes used in the query.
                if (share_media == SHARE_MEDIA.SINA) {

                    bindAndDeletePassport("2", passport_name_sina, "1");
                } else if (share_media == SHARE_MEDIA.WEIXIN) {

                    bindAndDeletePassport("2", passport_name_weixin, "6");
                } else if (share_media == SHARE_MEDIA.QQ) {
                    bindAndDeletePassport("2", passport_name_qq, "7");
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {

                // The server binding is untouched when local removal fails, so the switch turned
                // off by the user is set back on.
                dismissDialog();
                if (platform == SHARE_MEDIA.SINA) {

                    mSinaBund.setChecked(true);
                } else if (platform == SHARE_MEDIA.WEIXIN) {

                    mWeiXinBund.setChecked(true);
                } else if (platform == SHARE_MEDIA.QQ) {

                    mQQBund.setChecked(true);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {

                // Cancelling is handled like an error: the switch is turned back on and no unbind
                // request is sent.
                dismissDialog();
                if (platform == SHARE_MEDIA.SINA) {

                    mSinaBund.setChecked(true);
                } else if (platform == SHARE_MEDIA.WEIXIN) {

                    mWeiXinBund.setChecked(true);
                } else if (platform == SHARE_MEDIA.QQ) {

                    mQQBund.setChecked(true);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Umeng needs activity results forwarded to finish the platform flows started by doOauth
        // and deleteOauth. Every result is passed on, including request code 12.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 12 && resultCode == RESULT_OK) { // 绑定手机成功
            // Re-reads the number from UserUtils and applies the same 11-character mask as
            // findView. Any other length leaves the displayed text unchanged.
            String phoneNum = UserUtils.INSTANCE.getPhoneNumber();

            if (!TextUtils.isEmpty(phoneNum)) {
                if (phoneNum.length() == 11) {
                    mMobileBund.setTextColor(getResources().getColor(R.color.AssistantGray));
                    mMobileBund.setText(phoneNum.substring(0, 3)
                            + "****" + phoneNum.substring(7, 11));
                }
            }
        }
    }
}
