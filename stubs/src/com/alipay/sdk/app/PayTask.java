// Stand-in for Alipay's com.alipay.sdk.app.PayTask (a payment service): Alipay cannot be reached
// here, so every payment ends unpaid with resultStatus "4000" (订单支付失败).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Called off the main thread, as the real one blocks until the payment ends. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝不可用");
        return result;
    }
}
