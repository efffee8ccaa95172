/*
 * Routes a dispatcher request into the payment screen: only the "index" act, matched in any case,
 * is handled. A non-empty "no" opens PayActivity with it as "pay_sn". An empty or missing one is
 * answered at once through the back listener with response "3". When a listener is given, it is
 * registered with Dispatcher and the returned id travels as the "callBackId" extra.
 */
package com.synero.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.pay.views.PayActivity;

import java.util.HashMap;

/**
 * 支付中心
 */

public enum PayDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;
    private static final String TAG = "PayDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener backListener) {
        if (param==null||!param.containsKey("act")) return;

        String act = param.get("act");//执行页面或功能

        if (act!=null&&act.equalsIgnoreCase("index")){
            // With a null context the application context is used, which is why the fallback start
            // below may need FLAG_ACTIVITY_NEW_TASK.
            if (context==null)context=PalauApplication.getContext();

            // A missing "no" is treated as "", so it takes the response "3" branch like an
            // explicitly empty value.
            String pay_sn = param.get("no") == null ? "" : param.get("no");

            if (pay_sn.equals("")){
                if (backListener!=null){
                    HashMap<String, Object> resp = new HashMap<>();
                    resp.put("response", "3");
                    backListener.onBack(resp, null);
                }
            }else {

                Intent it = new Intent(context, PayActivity.class);
                if (backListener!=null)it.putExtra("callBackId", String.valueOf(Dispatcher.registerCallBack(backListener)));
                it.putExtra("pay_sn",pay_sn);

                // The current foreground activity is preferred so the screen can be opened with
                // startActivityForResult; a finishing one is passed over.
                Activity activity = ActivityTaskManager.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    int requestCode = 0;
                    try {
                        // Integer.parseInt throws NumberFormatException for null as well as
                        // non-numeric text, so a missing or bad "requestCode" leaves 0.
                        requestCode = Integer.parseInt(param.get("requestCode"));
                    } catch (NumberFormatException e) {
                    }
                    activity.startActivityForResult(it, requestCode);
                } else {
                    // Android requires the new-task flag when an activity is started from a
                    // non-Activity context.
                    if (!(context instanceof Activity)) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }

            }
        }

    }


}
