/*
 * Runs the checkout screen for one order. It loads the order and its payment channels by pay_sn,
 * shows the amount and a countdown, and lets the user pick a channel and pay. Balance payment
 * takes a password in a popup and calls the consume service. Every other channel requests a
 * purchase, then opens a web page or hands the purchase to a native Dispatcher route chosen by a
 * channel code. A final outcome can arrive through a Dispatcher back listener, a broadcast, a new
 * intent or the user's answer in a dialog; it ends the screen with RESULT_OK and a pay_result
 * extra and can report a numeric code to a callback named by the launching intent. getBankData
 * must succeed before any payment, because it fills mOrderInfo and the channel list.
 */
package com.synero.module.pay.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pay.R;
import com.synero.module.pay.adapter.NewPayListAdapter;
import com.synero.module.pay.bean.CouponResult;
import com.synero.module.pay.bean.PayItem;
import com.synero.module.pay.bean.Purchase;
import com.synero.module.pay.http.PayService;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功	能: 统一支付页面
 */

public class PayActivity extends BaseWiseActivity {

    /**
     * Action the pay-result receiver listens for. The sender sets a type extra and, for the weixin
     * and suzhoubank types, a pay_result extra of success, fail or cancel.
     */
    public final static String PAY_RESULT_RECEIVER_RESULT = "PAY_RESULT_RECEIVER_RESULT";//支付结果接收

    /********************************************
     * 支付通道编号
     ********************************************/
    private static final String PAY_BALANCE = "99";//余额支付
    /**
     * These codes are matched against the code paySdk derives from pay_source. PAY_BALANCE is also
     * matched against the selected list item's id to choose the password popup.
     */
    private static final String PAY_UNION = "1";// 银联支付通道
    private static final String PAY_SZB = "10";// 苏州农商行支付通道
    private static final String PAY_CBC = "7";
    private static final String PAY_ABC = "12";// 农业银行
    private static final String PAY_CEB = "11";// 光大银行支付
    private static final String PAY_ALI = "2";// 阿里支付通道
    private static final String PAY_ALI_QUICK = "3";// 支付宝支付通道
    private static final String PAY_WEIXIN = "6";// 微信支付
    private static final String PAY_WEIXIN_TENPAY = "15";
    private static final String PAY_CYBER = "8";

    /**
     * Outcome reported to the launcher's Dispatcher callback. toString yields the numeric code, so
     * SUCCESS + "" is "1" and CANCEL + "" is "2".
     */
    private enum PayResult {
        FAILURE(0), SUCCESS(1), CANCEL(2), INVALID(3);

        private int nCode;

        private PayResult(int _nCode) {
            this.nCode = _nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(nCode);
        }
    }

    private CommonTitle mCommonTitle;
    private ListView mListView;
    private NewPayListAdapter mAdapter;
    private ArrayList<PayItem> mList = new ArrayList<>();
    private CountDownTimer timer;
    private Button payBtn;

    private TextView text_coupon_amount;
    private TextView text_money_sum;
    private ImageView img_yue;
    private TextView text_order_title;

    /**
     * Null until getBankData succeeds; the purchase and consume calls both read it.
     */
    private CouponResult.OrderInfo mOrderInfo;

    private PopupWindow mPayPop;
    private EditText payPwdEdt;

    /**
     * Kept so onDestroy can unregister it, then clear it so it is unregistered only once.
     */
    private PayResultReceiver payResultReceiver;

    /**
     * Read from the launching intent. It is used to load the order and for balance payment, while
     * channel purchases use mOrderInfo.pay_sn.
     */
    private String pay_sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);

        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setTitleText("云平台支付");
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                // The title's left button ends the screen the same way as the back key.
                cancelPayOwn();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        setTitleView(mCommonTitle);

        pay_sn = getIntent().getStringExtra("pay_sn");
        // The views and the popup are built before getBankData, because its callback fills the
        // adapter and these text views.
        initView();
        initPopupWindow();
        getBankData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String ccbp = intent.getStringExtra("CCBPARAM");
        // Only a new intent with a non-empty CCBPARAM extra asks the user to confirm the outcome;
        // any other new intent is ignored.
        if (!TextUtils.isEmpty(ccbp)) {
            payResultConfirmDialog();
        }
    }


    private void initView() {
        mListView = (ListView) getContentView().findViewById(R.id.listview);
        mAdapter = new NewPayListAdapter(getContext(), mList, R.layout.pay_listitem);
        mListView.setAdapter(mAdapter);
        img_yue = (ImageView) getContentView().findViewById(R.id.img_yue);
        text_order_title = (TextView) getContentView().findViewById(R.id.text_order_title);
        text_money_sum = (TextView) getContentView().findViewById(R.id.text_money_sum);
        text_coupon_amount = (TextView) getContentView().findViewById(R.id.text_coupon_amount);
        payBtn = (Button) getContentView().findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a channel is selected; getBankData sets select to 0 once
                // the list loads.
                if (mAdapter.select >= 0) {
                    // Disabling the button blocks repeat taps while a request is in flight. Both
                    // callbacks re-enable it.
                    payBtn.setEnabled(false);
                    if (TextUtils.equals(mList.get(mAdapter.select).id, PAY_BALANCE)) {
                        if (mPayPop != null) {
                            mPayPop.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            if (payPwdEdt != null) {
                                payPwdEdt.setText("");
                            }
                        }
                        // For balance, the button is re-enabled at once, because the payment
                        // itself starts from the popup's own button.
                        payBtn.setEnabled(true);
                    } else {
                        showDialog();
                        PayService.payPurchase(TAG, mOrderInfo.pay_sn, mList.get(mAdapter.select).id, new CallBack<Purchase>() {
                            @Override
                            public void onSuccess(Purchase purchase) {
                                // open_type decides the next step: "web" opens created_data in
                                // PayWebViewActivity, "sdk" goes to paySdk, and any other value
                                // only re-enables the button.
                                if ("web".equalsIgnoreCase(purchase.open_type)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("weblink", purchase.created_data);
                                    intent.setClass(getContext(), PayWebViewActivity.class);
                                    startActivity(intent);
                                } else if ("sdk".equalsIgnoreCase(purchase.open_type)) {
                                    paySdk(purchase);
                                }
                                payBtn.setEnabled(true);
                                dismissDialog();
                            }

                            @Override
                            public void onFailure(ErrorMsg errorMsg) {
                                payBtn.setEnabled(true);
                                showToast(errorMsg.msg);
                                dismissDialog();
                            }
                        });
                    }
                }
            }
        });
        // Gives the adapter the header views that show the chosen channel's label and icon.
        mAdapter.text_order_title = text_order_title;
        mAdapter.img_yue = img_yue;
        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_RESULT_RECEIVER_RESULT);
        // Only this app's own broadcasts may report a pay result.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }
    }

    private void getBankData() {
        showDialog();
        PayService.getBankData(TAG, pay_sn, new CallBack<CouponResult>() {
            @Override
            public void onSuccess(CouponResult couponResult) {
                // time_left is in seconds. Multiplying by a long literal keeps the product long;
                // for example, 900 becomes 900000 ms, a 15-minute countdown.
                startCount(couponResult.order_info.time_left * 1000L);
                mOrderInfo = couponResult.order_info;
                // getBankData is called only from onCreate, so the list is filled once and the
                // first channel starts selected.
                mList.addAll(couponResult.pay_list);
                mAdapter.select = 0;
                mList.get(0).selected = true;
                // Keeps "支付" from appearing twice: a name that already contains it is prefixed
                // with "使用", and any other name also gets "支付" appended, so "余额" becomes "使用余额支付".
                if (mList.get(0).bank_name != null && mList.get(0).bank_name.contains("支付")) {
                    text_order_title.setText("使用" + mList.get(0).bank_name);
                } else {
                    text_order_title.setText("使用" + mList.get(0).bank_name + "支付");
                }
                ImageUtil.getInstance().displayImage(getContext(), img_yue, mList.get(0).ico_url);
                mAdapter.notifyDataSetChanged();

                // total_amount is in cents. If it fails to parse, it stays 0 and shows "0.00". For
                // example, "12345" becomes 123.45 and shows "123.45元".
                int total_amount = 0;
                try {
                    total_amount = Integer.parseInt(mOrderInfo.total_amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                text_coupon_amount.setText(getDoubleText(total_amount / 100d) + "元");
                text_money_sum.setText("" + getDoubleText(total_amount / 100d));
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                showToast(errorMsg.msg);
                dismissDialog();
            }
        });
    }

    /**
     * "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 gives "0.50" and
     * 1234.5 gives "1234.50".
     */
    private String getDoubleText(double money) {
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(money);
    }

    private void payBalance(String pay_sn, String pwd) {
        showDialog();
        // Sends mOrderInfo.total_amount, so the order must be loaded first. Success ends the
        // screen; failure reports FAILURE but keeps the screen open so the user can try again.
        PayService.consume(TAG,
                mOrderInfo.total_amount,
                pay_sn,
                pwd,
                new CallBack<Purchase>() {
                    @Override
                    public void onSuccess(Purchase data) {
                        showToast("支付成功！");
                        dismissDialog();
                        Intent intent = new Intent();
                        intent.putExtra("pay_result", "success");
                        // The callback is reported before finish, while the launching intent that
                        // names it is still available.
                        onPayFinished(PayResult.SUCCESS);
                        PayActivity.this.setResult(Activity.RESULT_OK, intent);
                        PayActivity.this.finish();
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        showToast(errorMsg.msg);
                        onPayFinished(PayResult.FAILURE);
                        dismissDialog();
                    }
                });
    }

    /**
     * 采用sdk方式的支付
     */
    public void paySdk(Purchase data) {
        // A purchase with an empty pay_source triggers nothing.
        if (!TextUtils.isEmpty(data.pay_source)) {
            String type = data.pay_source;
            String finalstr = type;
            // 超过6位时取第6位之后的部分并去掉前导0作为通道编号
            if (finalstr.length() > 6) {
                // Example: "1234560002" gives "0002", which becomes "2" and matches PAY_ALI. A
                // source of six characters or fewer is used as it stands.
                finalstr = finalstr.substring(6).replaceFirst("^0+", "");
            }
            switch (finalstr) {
                // Bank and balance codes take no action in the SDK path.
                case PAY_UNION:
                case PAY_SZB:
                case PAY_CBC:
                case PAY_ABC:
                case PAY_CEB:
                case PAY_BALANCE:
                    break;
                case PAY_ALI:
                case PAY_ALI_QUICK:
                    dispatchToPayali(data);
                    break;
                case PAY_WEIXIN:
                case PAY_WEIXIN_TENPAY:
                    dispatchToPayweixin(data);
                    break;
                case PAY_CYBER:
                    dispatchToPaycyber(data);
                    break;
                default:
                    break;
            }
        }
    }

    public void dispatchToPayali(Purchase data) {
        // created_data is URL-encoded into the route. The back listener acts only when both state
        // and messageStr are present; it shows messageStr and passes state on to payResult after
        // the user confirms.
        Dispatcher.dispatch(
                "native://payali/?act=index&data=" + URLEncoder.encode(data.created_data),
                getContext(),
                new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> params, Context context) {
                        if (params.containsKey("state") && params.containsKey("messageStr")) {
                            payResultDialog((String) params.get("state"), (String) params.get("messageStr"));
                        }
                    }
                });
    }

    public void dispatchToPayweixin(Purchase data) {
        // wx_data is sent as JSON. No back listener is registered here; the receiver handles
        // broadcasts typed weixin.
        Gson gson = new GsonBuilder().create();
        Dispatcher.dispatch(
                "native://payweixin/?act=index&data=" + URLEncoder.encode(gson.toJson(data.wx_data)), getContext());
    }

    public void dispatchToPaycyber(Purchase data) {
        // This route also sends wx_data. Its back listener passes the payResult value straight to
        // payResult.
        Gson gson = new GsonBuilder().create();
        Dispatcher.dispatch(
                "native://paycyber/?act=index&data=" + URLEncoder.encode(gson.toJson(data.wx_data)), getContext(),
                new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> params, Context context) {
                        if (params.containsKey("payResult")) {
                            payResult((String) params.get("payResult"));
                        }
                    }
                });
    }

    /**
     * Maps success, fail and cancel, ignoring case, to an extra and a callback code. A null or
     * unknown string adds no extra and reports nothing, but still sets RESULT_OK and finishes, so
     * callers must read the pay_result extra, not the result code.
     */
    private void payResult(String str) {
        Intent intent = new Intent();
        if ("success".equalsIgnoreCase(str)) {
            intent.putExtra("pay_result", "success");
            onPayFinished(PayResult.SUCCESS);
        } else if ("fail".equalsIgnoreCase(str)) {
            intent.putExtra("pay_result", "fail");
            onPayFinished(PayResult.FAILURE);
        } else if ("cancel".equalsIgnoreCase(str)) {
            intent.putExtra("pay_result", "cancel");
            onPayFinished(PayResult.CANCEL);
        }
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    private void payResultDialog(final String str, String sucess) {
        // Not cancelable, so OK is the only way out, and it is what passes state to payResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(sucess);
        builder.setInverseBackgroundForced(false);
        builder.setCancelable(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                payResult(str);
            }
        });
        builder.create().show();
    }

    private void payResultConfirmDialog() {
        // The user reports the outcome here; each button records the chosen result, sets RESULT_OK
        // and finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您是否已支付成功？");
        builder.setInverseBackgroundForced(false);
        builder.setCancelable(false);
        builder.setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("pay_result", "success");
                onPayFinished(PayResult.SUCCESS);
                PayActivity.this.setResult(Activity.RESULT_OK, intent);
                PayActivity.this.finish();
            }
        });
        builder.setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("pay_result", "fail");
                onPayFinished(PayResult.FAILURE);
                PayActivity.this.setResult(Activity.RESULT_OK, intent);
                PayActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * 支付结果回调
     */
    private void onPayFinished(PayResult result) {
        // With no callBackId, or an empty one, nothing is reported. With one, the listener is
        // looked up through Dispatcher and skipped if none is registered.
        String callback = getIntent().getStringExtra("callBackId");
        if (callback == null || callback.equals("")) {
            return;
        }
        Dispatcher.OnBackListener ltnCallback = Dispatcher.getCallBack(callback);
        if (ltnCallback != null && result != null) {
            HashMap<String, Object> params = new HashMap<>();
            // The enum's toString turns this into the numeric code, for example "0" for FAILURE.
            params.put("response", result + "");
            ltnCallback.onBack(params, this);
        }
    }

    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && !"".equals(action)) {
                if (action.equals(PAY_RESULT_RECEIVER_RESULT)) {
                    String type = intent.getStringExtra("type");
                    // Only the weixin and suzhoubank types carry a definite result; any other type
                    // asks the user to confirm instead.
                    if ("weixin".equals(type) || "suzhoubank".equals(type)) {
                        payResult(intent.getStringExtra("pay_result"));
                    } else {
                        payResultConfirmDialog();
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks or onFinish from touching the title and button after
        // destroy.
        if (timer != null) {
            timer.cancel();
        }
        // Sent on every destroy, whichever channel was used.
        Dispatcher.dispatch("native://paycyber/?act=onDestroy", getContext());
        if (payResultReceiver != null) {
            // Cleared after unregistering so it is not unregistered twice.
            unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
    }

    /**
     * Replaces any running timer so only one countdown updates the title. It ticks every 100 ms
     * over diffss milliseconds.
     */
    private void startCount(long diffss) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(diffss, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                String strDay = null;
                String strHour = null;
                String strMinute = null;
                String strSecond = null;
                String strMilliSecond = null;

                // Splits the remaining time into units. Example: 3725000 ms gives day 0, hour 1,
                // minute 2, second 5, millisecond 0.
                long day = millisUntilFinished / (1000 * 60 * 60 * 24);
                long hour = (millisUntilFinished - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minute = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);
                long second = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000;
                long milliSecond = millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60) - second * 1000;

                if (day < 10) {
                    strDay = "0" + day;
                } else {
                    strDay = day + "";
                }
                if (hour < 10) {
                    strHour = "0" + hour;
                } else {
                    strHour = hour + "";
                }
                if (minute < 10) {
                    strMinute = "0" + minute;
                } else {
                    strMinute = minute + "";
                }
                if (second < 10) {
                    strSecond = "0" + second;
                } else {
                    strSecond = second + "";
                }
                if (milliSecond < 10) {
                    strMilliSecond = "0" + milliSecond;
                } else {
                    strMilliSecond = milliSecond + "";
                }
                if (milliSecond < 100) {
                    strMilliSecond = "0" + strMilliSecond;
                } else {
                    strMilliSecond = "" + strMilliSecond;
                }
                // Only the largest unit is shown: days as "NN天", then hours as "NN小时", otherwise
                // "MM:SS". For example, 125000 ms shows "02:05".
                if (day > 0) {
                    mCommonTitle.setRightText(strDay + "天");
                } else if (hour > 0) {
                    mCommonTitle.setRightText(strHour + "小时");
                } else {
                    mCommonTitle.setRightText(strMinute + ":" + strSecond);
                }
            }

            @Override
            public void onFinish() {
                mCommonTitle.setRightText("00:00");
                // Once time runs out, the main pay button stays disabled with a timeout label, so
                // it can start no further payments.
                payBtn.setText("已超时");
                payBtn.setEnabled(false);
            }
        };
        timer.start();
    }

    private void initPopupWindow() {
        // The password popup is built once in onCreate and reused each time balance payment is
        // chosen.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_password_layout, null);
        payPwdEdt = (EditText) view.findViewById(R.id.paypwd_edt);
        Button pay = (Button) view.findViewById(R.id.pay_btn);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayPop != null && mPayPop.isShowing()) {
                    mPayPop.dismiss();
                }
                // The popup is dismissed before the request. The password is trimmed and sent with
                // the pay_sn from the launching intent.
                payBalance(pay_sn, payPwdEdt.getText().toString().trim());
            }
        });

        // The final true makes the popup focusable so the password field can receive keyboard
        // input.
        mPayPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPayPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // An empty BitmapDrawable gives the popup a background, which older Android versions need
        // before a touch outside or the back key can dismiss it.
        mPayPop.setBackgroundDrawable(new BitmapDrawable());
        mPayPop.setAnimationStyle(R.style.PayPopupAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPayOwn();
            // Returning true consumes back, so only cancelPayOwn ends the screen and the default
            // handler does not also finish it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void cancelPayOwn() {
        // Cancel still finishes with RESULT_OK, with pay_result "cancel" and callback code "2".
        Intent intent = new Intent();
        intent.putExtra("pay_result", "cancel");
        onPayFinished(PayResult.CANCEL);
        PayActivity.this.setResult(Activity.RESULT_OK, intent);
        PayActivity.this.finish();
    }
}
