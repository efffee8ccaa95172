package com.synero.module.qrcode.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;

import java.util.HashMap;
import java.util.Map;

public class CustomScanMainActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan starts straight from onCreate, and its outcome comes back through
        // onActivityResult into customScanResult.
        customScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        customScanResult(requestCode, resultCode, data);
    }

    public void customScan() {
        // Orientation is left unlocked, and the module's CustomScanActivity replaces the library's
        // default capture screen; initiateScan starts it for a result.
        new IntentIntegrator(this).setOrientationLocked(false)
                .setCaptureActivity(CustomScanActivity.class) // 设置自定义的扫描activity
                .initiateScan(); // 初始化扫描;

    }

    public void customScanResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not the integrator's, which
        // leads to the "nothing scanned" branch at the end. A cancelled scan gives a non-null
        // result whose contents are null.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            //处理扫描结果
            String resultStr = result.getContents();
            // QrcodeDispatch sets this extra for its "scan" action when a listener is given;
            // without it the text is handled inside this app.
            String callBackId = getIntent().getStringExtra("callBackId");
            if (resultStr != null && !resultStr.equals("")) {
                // A waiting caller gets the raw text under "response", and none of the phone,
                // e-mail or api checks below apply, even when the text would match one.
                if (callBackId != null && !callBackId.equals("")) {//此种情况为外部app扫码获取结果
                    Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
                    // If Dispatcher returns no listener for the id, nothing is reported, but the
                    // activity still closes.
                    if (callBack != null) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("response", resultStr);
                        callBack.onBack(hashMap, CustomScanMainActivity.this);
                    }
                    finishView();
                } else if (Util.isMobileValid(resultStr)) { //如果扫到电话
                    //跳到拨号码界面
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + resultStr));
                    // ACTION_DIAL only fills in the number on the dialer; it does not place the
                    // call.
                    startActivity(intent);
                    finishView();
                } else if (Util.isEmailValid(resultStr)) { //如果扫到邮件
                    //跳到邮件程序界面
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("mailto:" + resultStr));
                    // SENDTO with a mailto URI opens a mail app with the scanned address as
                    // recipient.
                    startActivity(intent);
                    finishView();
                } else if (resultStr.startsWith("api://") && isAppHost(Uri.parse(resultStr).getQueryParameter("url"))) {
                    /**
                     * 例:api://success?url=http://scan.example/path?id=123
                     */

                    Uri linkuri = Uri.parse(resultStr);
                    String ruleScheme = linkuri.getScheme();
                    String host = linkuri.getAuthority();
                    String urlString = linkuri.getQueryParameter("url");
                    // The progress dialog shown here is dismissed first in both onSuccess and
                    // onFailure.
                    showDialog();
                    MyParams params = new MyParams();
                    // The request carries an empty MyParams, so the url's own query string is the
                    // only data sent.
                    NetworkUtils.GETSignature(TAG, urlString, params,
                            new PalauCallback<DataResult>() {
                                @Override
                                public void onSuccess(DataResult dataResult) {
                                    dismissDialog();
                                    // When dataResult is null, no dialog is shown, and the
                                    // activity neither rescans nor closes.
                                    if (dataResult != null) {
                                        // Code 0 shows the server's message as it is, and other
                                        // codes show ErrorMsg's msg built from the code and
                                        // message. Either way, confirming the dialog starts
                                        // another scan instead of closing.
                                        if (dataResult.getCode() == 0) {
                                            DialogHelper.showAlertOneBtn(getContext(),
                                                    dataResult.getMessage(), "确定",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            // Queues message 1, so the scanner relaunches and
                                                            // the user can scan the next code.
                                                            restartView();

                                                        }
                                                    });
                                        } else {
                                            DialogHelper.showAlertOneBtn(getContext(),
                                                    new ErrorMsg("" + dataResult.getCode(),
                                                            dataResult.getMessage()).msg, "确定",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            restartView();

                                                        }
                                                    });
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(RespondBean respond) {
                                    dismissDialog();
                                    // A JsonSyntaxException means a reply arrived but could not be
                                    // parsed, so a parse error is shown. Every other failure is
                                    // shown as a network error, both under code -1.
                                    if (respond.getE() instanceof JsonSyntaxException) {
                                        DialogHelper.showAlertOneBtn(getContext(),
                                                new ErrorMsg("-1", ERROR.PARSE.value()).msg, "确定",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                        restartView();

                                                    }
                                                });
                                    } else {
                                        DialogHelper.showAlertOneBtn(getContext(),
                                                new ErrorMsg("-1", ERROR.NET.value()).msg, "确定",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                        restartView();

                                                    }
                                                });
                                    }
                                }
                            });

                } else { //跳转到自定义界面
                    // Any other text is treated as a dispatcher route, so Dispatcher decides what
                    // opens; the scanner closes right after.
                    Dispatcher.dispatch(resultStr, CustomScanMainActivity.this);
                    finishView();
                }
            } else {
                // Reached when the scan was cancelled or decoded to empty text. A waiting caller
                // still gets a "response" entry, sent as an empty string when the contents are
                // null.
                onCallBackFinished(resultStr);
                finishView();
            }
        } else {
            // Only reached when parseActivityResult returned null.
            showToast("未扫描到任何信息");
            finishView();
        }

    }

    /**
     * Whether the url is on one of the hosts that hostconfig.json names, the only ones a signed
     * request goes to. Any other api code is handed to the dispatcher like other text.
     */
    @SuppressWarnings("unchecked")
    private static boolean isAppHost(String url) {
        // A null url leaves host null, so no entry can match and the method returns false.
        String host = url == null ? null : Uri.parse(url).getHost();
        for (Object appHost : ((Map<String, Object>) AppCenter.INSTANCE.HostConfig().get("map")).values()) {
            if (host != null && appHost != null && host.equalsIgnoreCase(Uri.parse(appHost.toString()).getHost())) {
                return true;
            }
        }
        return false;
    }

    private void onCallBackFinished(String resultStr) {
        String callBackId = getIntent().getStringExtra("callBackId");
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(callBackId);
            if (callBack != null) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("response", resultStr == null ? "" : resultStr);
                callBack.onBack(hashMap, CustomScanMainActivity.this);
            }
        }

    }

    /**
     * 0: 关闭界面, 1: 重新扫描
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The Handler is built without a Looper argument, so it runs on the thread that
            // created the activity. Messages from finishView and restartView are handled after the
            // current callback returns.
            switch (msg.what) {
                case 0:
                    viewBack();
                    break;
                case 1:
                    customScan();
                    break;
                default:
                    break;
            }
        }
    };

    private void finishView() {
        // Posting instead of calling viewBack directly lets the current result handler or dialog
        // click finish before the activity closes.
        mHandler.sendEmptyMessage(0);
    }

    private void restartView() {
        // Used after a server reply dialog is confirmed, so the user can scan again without
        // reopening the activity.
        mHandler.sendEmptyMessage(1);
    }

}
