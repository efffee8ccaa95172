/*
 * Runs a CyberPay payment for a dispatched "act" command and reports the outcome through the
 * dispatcher's back listener. An "index" act builds a new CyberPay on the application, registers
 * the shared iCyberPayListener, stores the caller's listener in backListener and starts payment
 * with the "data" parameter. An "onDestroy" act unregisters that listener from the most recent
 * CyberPay. When payment ends, onPayEnd turns the status code into a word and hands it to the
 * stored listener. Being a single enum instance, all callers share cyberPay and backListener, so
 * each new "index" replaces the previous session and caller.
 */
package com.synero.module.paycyber;

import android.content.Context;

import com.citicbank.cyberpay.assist.main.CyberPay;
import com.citicbank.cyberpay.assist.main.CyberPayListener;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

public enum PayCyberDispatch implements Dispatcher.OnDispatchListener{
    INSTANCE;
    private static final String TAG="PayCyberDispatch";
    private CyberPay cyberPay;
    /**
     * Holds the word mapped from the last status code; it is overwritten on every onPayEnd.
     */
    private String payResult = "";
    /** The caller of the payment in progress; onPayEnd hands it the result. */
    private Dispatcher.OnBackListener backListener;
    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if(context == null)
            context = PalauApplication.getContext();
        if(params == null || !params.containsKey("act")){
            return;
        }
        String act = (String) params.get("act");
        if(act != null && act.equalsIgnoreCase("index")){
            // Concatenating with "" turns a missing "data" entry into the text "null" rather than
            // a null reference.
            String cyber_data = "" + params.get("data");
            cyberPay = new CyberPay(PalauApplication.mApplication);
            cyberPay.registerCallback(iCyberPayListener);
            // Stored before pay() starts so that a result arriving during or after the call finds
            // its receiver.
            backListener = listener;
            cyberPay.pay(context, cyber_data);
        } else if(act != null && act.equalsIgnoreCase("onDestroy")){
            // A null check is needed because "onDestroy" can arrive before any "index" has created
            // a session.
            if (cyberPay != null)
                cyberPay.unregisterCallback(iCyberPayListener);
        }
    }

    /**
     * One listener object is reused for every session; each new CyberPay registers it again in
     * onDispatch.
     */
    private CyberPayListener iCyberPayListener  = new CyberPayListener() {
        @Override
        public void onPayEnd(String status) {
            // Any code other than 01, 02 and 03 sets payResult to an empty string.
            switch (status){
                case "01":
                    payResult = "success";
                    break;
                case "02":
                    payResult = "fail";
                    break;
                case "03":
                    payResult = "cancel";
                    break;
                default:
                    payResult = "";
                    break;
            }
            // With no listener stored, the result is only kept in payResult.
            if (backListener!=null){
                HashMap<String,Object> map = new HashMap();
                map.put("payResult", payResult);
                backListener.onBack(map,null);
            }
        }
    };

}
