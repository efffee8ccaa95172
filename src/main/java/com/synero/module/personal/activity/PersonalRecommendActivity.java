/*
 * Shows the user's invite code, their share count and a QR code for downloading the app, and lets
 * them share an app link. findView wires the views and builds the QR image straight away.
 * getHttpData then fetches the invitation data, and each of its callbacks fills the text views and
 * attaches the share button's click handler, so the button has no handler until a callback has
 * run. A successful fetch shares the server's title, text and link and then reports an invite
 * event that may show a credit popup. A failed fetch builds the share from local app config and
 * reports no event.
 */
package com.synero.module.personal.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.RecommendInviteBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.qrcode.utils.QrCodeUtil;

import java.util.HashMap;
import java.util.Map;

public class PersonalRecommendActivity extends BaseWiseActivity {
    private ImageView ivShare;
    /**
     * Filled only by the fetch callbacks; the invite code view also serves as the source for the
     * long-press copy.
     */
    private TextView tv_invite_code,
            tv_share_number;
    private Button btn_share;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_recommend);
        setTitleView("推荐有奖");

        findView();
        getHttpData();
    }

    private void getHttpData() {
        showDialog();
        // Runs behind a progress dialog that both callbacks dismiss.
        HttpPersonalService.getRecommendInvitation(TAG, new CallBack<RecommendInviteBean>() {
            @Override
            public void onSuccess(final RecommendInviteBean bean) {
                dismissDialog();
                // The data is shown only when the user is logged in; a logged-out user sees
                // placeholder text and a blank count, though sharing still uses the fetched bean.
                if (isLogin()) {
                    tv_invite_code.setText(bean.code);
                    tv_share_number.setText(bean.total);
                } else {
                    tv_invite_code.setText("登录后显示");
                    tv_share_number.setText("  ");
                }
                // Set here rather than in findView so that the handler can capture the fetched
                // bean.
                btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyParams param = new MyParams();
                        // A missing title or text becomes an empty string, and a missing link
                        // falls back to a store page built from the package name; img is always
                        // empty.
                        param.put("title", TextUtils.isEmpty(bean.title) ? "" : bean.title);
                        param.put("ct", TextUtils.isEmpty(bean.desc) ? "" : bean.desc);
                        String defaultUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
                        param.put("url", TextUtils.isEmpty(bean.url) ? defaultUrl : bean.url);
                        param.put("img", "");
                        // When sharing returns, a second dispatch records an invite event for the
                        // current uid, with app_id and event_code fixed in the query string.
                        Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(param), getContext(), new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> params, Context context) {
                                Dispatcher.dispatch("native://user/?act=creditsevents&app_id=21400&event_code=inviteFriend&obj_id=" + UserUtils.INSTANCE.getUid(), getContext(), new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> params, Context context) {
                                        try {
                                            // The response's score is cast to Double and
                                            // truncated: 5.0 shows a popup with "5", while 0.4
                                            // truncates to 0 and shows none. A missing or
                                            // differently typed value throws and is caught below.
                                            Double score = (Double) ((Map) params.get("response")).get("score");
                                            String note = (String) ((Map) params.get("response")).get("note");
                                            int scoreInt = Double.valueOf(score).intValue();
                                            if (scoreInt != 0)
                                                CreditEventUtils.INSTANCE.showPop(PersonalRecommendActivity.this, 0, note, "" + scoreInt);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // The toast shows the error code and the message together.
                showToast(errorMsg.code + "  " + errorMsg.msg);
                // Falls back to the invite code cached for the user, with a blank count.
                tv_invite_code.setText(UserUtils.INSTANCE.getInviteCode());
                tv_share_number.setText("  ");
                btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String slogin;//口号
                        // The slogan falls back to a single space when the config map has no
                        // entry.
                        if (AppCenter.INSTANCE.appConfigMap().get("slogin_text") == null) {
                            slogin = " ";
                        } else {
                            slogin = AppCenter.INSTANCE.appConfigMap().get("slogin_text").toString();
                        }

                        String title;//标题
                        // With no configured title, the title is slogan, space and app name, so
                        // with no slogan entry it becomes two spaces followed by the app name.
                        if (TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title())) {
                            title = slogin + " " + AppCenter.INSTANCE.appName();
                        } else {
                            title = AppCenter.INSTANCE.appConfig().getShare_app_title();
                        }

                        String content;//内容

                        if (TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc())) {
                            // The share text falls back to the title.
                            content = title;
                        } else {
                            content = AppCenter.INSTANCE.appConfig().getShare_app_desc();
                        }

                        MyParams param = new MyParams();
                        param.put("title", title);
                        param.put("ct", content);
                        String defaultUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
                        param.put("url", TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url()) ? defaultUrl : AppCenter.INSTANCE.appConfig().getShare_app_download_url());
                        param.put("img", "");
                        // Dispatched without a back listener, so this path records no invite event
                        // and shows no credit popup.
                        Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(param), getContext());
                    }
                });

            }
        });
    }


    private void findView() {
        ivShare = (ImageView) findViewById(R.id.ivShare);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_share.setText("分享" + AppCenter.INSTANCE.appName());
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        tv_share_number = (TextView) findViewById(R.id.tv_share_number);
        tv_invite_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies whatever the invite code view shows, including the logged-out
                // placeholder, and returns true to consume the long press.
                final ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                String copyCode = tv_invite_code.getText().toString();
                ClipData myClip = ClipData.newPlainText("text", copyCode);
                cm.setPrimaryClip(myClip);
                showToast("成功复制邀请码" + copyCode + "至粘贴板");
                return true;
            }
        });


        // The QR image is built synchronously during view setup, before any network response
        // arrives.
        initShareImage();

    }

    private void initShareImage() {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        // Stays null if the package lookup throws.
        String downLoadUrl = null;
        try {
            packageManager = getContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            String packageName = packageInfo.packageName;
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=";
            downLoadUrl = url + packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty configured download URL takes precedence over the package-based link; the
        // code is rendered at size 500 with the app icon as its logo.
        Bitmap quickMark = QrCodeUtil.createQRCodeWithLogo(TextUtils.isEmpty(ConfigDataUtil.getDownLoadUrl()) ? downLoadUrl : ConfigDataUtil.getDownLoadUrl(), 500,
                BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        ivShare.setImageBitmap(quickMark);
    }

}
