/*
 * Activity the WeChat SDK opens with a payment result. It passes the launching Intent, and any
 * later one, to IWXAPI. onResp maps a pay response to success, cancel or fail and broadcasts it
 * inside this app's package with type weixin. Every response closes the page.
 */
package com.synero.module.mainapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.pay.views.PayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付结束后微信回调本页（应用包名.wxapi.WXPayEntryActivity），结果
 * （success/fail/cancel）以 PAY_RESULT_RECEIVER_RESULT 广播（type=weixin）交给收银台
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppCenter.INSTANCE.appConfig().getWXAppId());
        // If the SDK cannot handle the Intent, the page closes at once.
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(PayActivity.PAY_RESULT_RECEIVER_RESULT);
            // setPackage limits delivery to receivers in this app.
            intent.setPackage(getPackageName());
            intent.putExtra("type", "weixin");
            // Example: ERR_OK gives success, ERR_USER_CANCEL gives cancel, and any other code
            // gives fail.
            intent.putExtra("pay_result", resp.errCode == BaseResp.ErrCode.ERR_OK ? "success"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancel" : "fail");
            sendBroadcast(intent);
        }
        // Runs for every response type, so the page closes after any response.
        finish();
    }
}
