/*
 * Singleton dispatcher listener that controls Umeng push from the act parameter, matched
 * case-insensitively. index reports app start, close disables push and open enables it; any other
 * value does nothing. Missing params or a missing act return at once. Enable and disable results
 * are only logged.
 */
package com.synero.module.upush;

import android.content.Context;
import android.util.Log;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

public enum UPushDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "JPushDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (param == null || !param.containsKey("act")) {
            return;
        }
        String action = param.get("act");
        if (context == null) {
            // A null context falls back to the application context so PushAgent can still be
            // obtained.
            context = PalauApplication.getContext();
        }

        if (action != null && action.equalsIgnoreCase("index")) {
            // Tells the Umeng agent the app has started; no callback is involved.
            PushAgent.getInstance(context).onAppStart();

        } else if (action != null && action.equalsIgnoreCase("close")) {
            // 关闭 推送
            PushAgent mPushAgent = PushAgent.getInstance(context);
            mPushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: 友盟 关闭推送 成功");
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.d(TAG, "onFailure: [ 友盟 关闭推送 失败 ] " + s + "\n ## \n" + s1);
                }
            });

        } else if (action != null && action.equalsIgnoreCase("open")) {
            // 开启 推送
            PushAgent mPushAgent = PushAgent.getInstance(context);
            mPushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: 友盟 开启推送 成功");
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.d(TAG, "onFailure: [ 友盟 开启推送 失败 ] " + s + "\n ## \n" + s1);
                }
            });
        }
    }
}
