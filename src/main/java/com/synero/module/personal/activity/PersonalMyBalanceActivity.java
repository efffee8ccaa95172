/*
 * Shows the user's account balance, a masked phone number and an optional banner ad, and starts a
 * top-up. onCreate sets up a title bar whose right button opens the balance log, wires the views,
 * then loads the balance and the ad. A top-up first asks the server for a pay serial, then hands
 * off to the payment module through the dispatcher; its result comes back in onActivityResult,
 * which reloads the balance on success. balanceCount holds the last formatted balance so the log
 * screen can show it.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BalanceBean;
import com.synero.module.personal.bean.PaySn;
import com.synero.module.personal.http.HttpPersonalService;

import java.text.DecimalFormat;
import java.util.List;

public class PersonalMyBalanceActivity extends BaseWiseActivity implements View.OnClickListener {
    /**
     * Matches the "1001" requestCode passed to the payment module in onClick.
     */
    public static final int RESULT_FOR_PAYMENT = 1001;

    private TextView mAccount;
    private EditText mMoney;
    private ImageView iv_adv;
    private ImageView iv_adv_xx;
    private RelativeLayout ad_layout;
    /**
     * Stays empty until the first balance load succeeds, so the log screen may receive "" if
     * opened earlier.
     */
    private String balanceCount = "";
    private TextView personal_all_money;

    /**
     * service is used for recharge requests and servicenew for balance queries.
     */
    private HttpPersonalService service = new HttpPersonalService();
    public HttpPersonalService servicenew = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_myleftmoney_activity);
        CommonTitle commonTitle = new CommonTitle(getContext());
        commonTitle.setTitleText("账户余额");
        CharSequence cs = "明细";
        commonTitle.setRightText(cs);
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                Intent intent = new Intent(getContext(), PersonalBalanceLogsActivity.class);
                intent.putExtra("balanceCount", PersonalMyBalanceActivity.this.balanceCount);
                startActivity(intent);
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });
        setTitleView(commonTitle);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        findView();
        initView();
        getUserBalance();
        GetAd();
    }

    private void findView() {
        iv_adv = (ImageView) findViewById(R.id.iv_adv);
        iv_adv_xx = (ImageView) findViewById(R.id.iv_adv_xx);
        ad_layout = (RelativeLayout) findViewById(R.id.adv_layout);
        mPayMoney = (TextView) findViewById(R.id.personal_chong);
        mAccount = (TextView) findViewById(R.id.rechargemoney_account);
        mMoney = (EditText) findViewById(R.id.rechargemoney_money);
        personal_all_money = (TextView) findViewById(R.id.personal_all_money);
        mPayMoney.setOnClickListener(this);
        // Moves the cursor to the end of any preset amount text.
        mMoney.setSelection(mMoney.getText().toString().length());

    }

    private TextView mPayMoney;

    private void initView() {
        // Only an 11-character number is masked, keeping the first three and last four characters,
        // e.g. "13812345678" becomes "138****5678". Anything else shows blank.
        if (!TextUtils.isEmpty(UserUtils.INSTANCE.getPhoneNumber()) && UserUtils.INSTANCE.getPhoneNumber().length() == 11) {
            mAccount.setText(UserUtils.INSTANCE.getPhoneNumber().subSequence(0, 3) + "****" + UserUtils.INSTANCE.getPhoneNumber().substring(7));
        } else {
            mAccount.setText("");
        }
    }

    /**
     * 获取广告
     */
    private void GetAd() {
        iv_adv_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad_layout.setVisibility(View.GONE);
                // Closing the ad stores "balance_ad" = true, so later visits skip the ad request
                // entirely.
                PreferenceUtil.putBoolean(getContext(), "balance_ad", true);
            }
        });
        if (PreferenceUtil.getBoolean(getContext(), "balance_ad")) {
            ad_layout.setVisibility(View.GONE);
        } else {
            // Only the first ad of the first collection for slot "1102" is used. If nothing comes
            // back, or the request fails, the ad layout's visibility is not changed.
            HttpService.getAds(TAG, "1102", new CallBack<List<AdCollection>>() {
                @Override
                public void onSuccess(final List<AdCollection> adCollections) {
                    if (adCollections.size() > 0) {
                        if (adCollections.get(0).ads != null && adCollections.get(0).ads.size() > 0) {
                            List<AdBean.AdImage> images = adCollections.get(0).ads.get(0).images;
                            if (images.size() > 0) {
                                if (adCollections.get(0).width != 0 && adCollections.get(0).height != 0) {
                                    // Height keeps the ad's aspect ratio at full screen width. For
                                    // example, a 1080 px screen and a 750x150 ad give 1080*150/750
                                    // = 216. With no size given, width/5 is used, also 216 at
                                    // 1080.
                                    iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * adCollections.get(0).height / adCollections.get(0).width;
                                } else {
                                    iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * 1 / 5;
                                }
                                ImageUtil.getInstance().displayImage(getContext(), iv_adv, images.get(0).url, R.drawable.m_default_3b1);
                            }
                            iv_adv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Dispatcher.dispatch(adCollections.get(0).ads.get(0).dispatch, getContext());
                                }
                            });
                            ad_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMessage) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_chong) {
            String money = mMoney.getText().toString().trim();
            double amount;
            try {
                // Text that will not parse counts as 0, so it gets the minimum-amount message
                // instead of crashing.
                amount = TextUtils.isEmpty(money) ? 0 : Double.parseDouble(money);
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (TextUtils.isEmpty(money)) {
                showToast("请输入充值金额.");
            } else if (amount < 0.01) {
                showToast("充值金额必须大于0.01元");
            } else {
                showDialog();
                // The amount is sent in cents, rounded and then formatted as a double string. For
                // example, "12.345" becomes 1234.5, rounds to 1235, and is sent as "1235.0".
                service.getRecharge(TAG, "" + (double) Math.round(amount * 100), new CallBack<PaySn>() {
                    @Override
                    public void onSuccess(PaySn paySn) {
                        MyParams para = new MyParams();
                        para.put("requestCode", "1001");
                        para.put("no", paySn.pay_sn);
                        para.put("uid", UserUtils.INSTANCE.getUid());
                        para.put("type", "yue");
                        // The serial from the server becomes the "no" parameter, and type "yue"
                        // marks this as a balance top-up.
                        Dispatcher.dispatch("native://pay/?act=index" + Util.appendParams(para), getContext());
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        showToast(errorMsg.msg);
                        dismissDialog();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. The payment module signals success by putting "success" in the
        // "pay_result" extra; any other value reports failure.
        if (resultCode == -1) {
            if ("success".equals(data.getStringExtra("pay_result"))) {
                showToast("充值成功！");
                getUserBalance();
            } else {
                showToast("充值失败！");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取余额接口
     */
    private void getUserBalance() {
        showDialog();
        servicenew.getUserBalance(TAG, new CallBack<BalanceBean>() {
            @Override
            public void onSuccess(BalanceBean balance) {
                dismissDialog();
                try {
                    // The server amount is in cents and shown with two decimals, e.g. "12345"
                    // gives "123.45" and "5" gives "0.05". If parsing fails, the old value stays
                    // on screen.
                    balanceCount = new DecimalFormat("#0.00").format(Double.parseDouble(balance.amount) / 100);
                    personal_all_money.setText(balanceCount);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                PersonalMyBalanceActivity.this.showToast(errorMsg.code + "  " + errorMsg.msg);
            }
        });

    }

}
