/*
 * Dispatcher handler that opens the splash screen when act is index, ignoring case. Null params or
 * any other act are ignored, and the back listener is never called.
 */
package com.synero.module.mainapp.mainPage;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * 启动页: index 打开闪屏 SplashActivity.
 */
public enum LaunchDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !"index".equalsIgnoreCase(params.get("act"))) return;
        // Falls back to the application context; starting an Activity from a non-Activity context
        // needs the NEW_TASK flag set below.
        if (context == null) context = PalauApplication.getContext();
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
