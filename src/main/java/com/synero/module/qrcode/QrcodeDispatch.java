/*
 * Handles dispatcher requests for the QR scanner. When "act" is "index" or "scan" (any case), it
 * starts CustomScanMainActivity, and any other action does nothing. For "scan", it also registers
 * the caller's back-listener with Dispatcher and passes the id as the "callBackId" extra, so the
 * scanned text can be handed back.
 */
package com.synero.module.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.qrcode.activity.CustomScanMainActivity;

import java.util.HashMap;

public enum QrcodeDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private final static String TAG = "QrcodeDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context,
            Dispatcher.OnBackListener listener) {
        if (param != null && param.containsKey("act")) {
            String action = param.get("act");
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if (action != null && action.equalsIgnoreCase("index")) {
                //启动扫描
                Intent intent = new Intent(context, CustomScanMainActivity.class);
                // Android needs a new-task flag to start an activity from a non-Activity context,
                // such as the application context used when none was given.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

            } else if (action != null && action.equalsIgnoreCase("scan")) {
                //用于APP间通讯提供扫描接口
                Intent intent = new Intent(context, CustomScanMainActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (listener != null) {
                    // The id is made a String because the scanning activity reads it back with
                    // getStringExtra.
                    intent.putExtra("callBackId", "" + Dispatcher.registerCallBack(listener));
                }
                context.startActivity(intent);
            }
        }
    }

}
