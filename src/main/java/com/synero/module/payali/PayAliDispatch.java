/*
 * Handles a dispatched Alipay request by checking the parameters, running the blocking
 * PayTask.payV2 call on a new thread, mapping the result status to state and messageStr, and
 * posting that map back to the listener on the main thread.
 */
package com.synero.module.payali;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付：data 为服务端生成的订单串，在子线程调起支付宝，结果以 state（success/fail/cancel）和
 * messageStr 回调（主线程）
 */
public enum PayAliDispatch implements Dispatcher.OnDispatchListener {
    /**
     * Single enum constant, so every dispatch goes through one shared instance.
     */
    INSTANCE;
    private static final String TAG = "PayAliDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, final Context context, final Dispatcher.OnBackListener listener) {
        // Returns silently unless act is index and the context is an Activity, which PayTask
        // needs; in that case the listener is never called.
        if (params == null || !"index".equalsIgnoreCase(params.get("act")) || !(context instanceof Activity)) {
            return;
        }
        final String orderInfo = params.get("data");
        // Built on the calling thread so the worker can post its callback to the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                String status = result.get("resultStatus");
                final HashMap<String, Object> map = new HashMap<>();
                // Status 9000 maps to success and 6001 to cancel; any other status, or a missing
                // one, falls through to fail.
                if ("9000".equals(status)) {
                    map.put("state", "success");
                    map.put("messageStr", "支付成功");
                } else if ("6001".equals(status)) {
                    map.put("state", "cancel");
                    map.put("messageStr", "支付已取消");
                } else {
                    map.put("state", "fail");
                    map.put("messageStr", "支付失败");
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onBack(map, context);
                    }
                });
            }
        }).start();
    }
}
