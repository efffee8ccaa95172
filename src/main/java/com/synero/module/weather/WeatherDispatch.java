/*
 * Routes dispatcher requests for the weather module. Only an "act" value of "index", in any letter
 * case, opens WeatherActivity; a null map, a missing or null "act", or any other value does
 * nothing.
 */
package com.synero.module.weather;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * 天气模块Dispatch
 */
public enum WeatherDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = WeatherDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener onBackListener) {

        if (param != null) {
            if (param.containsKey("act")) {
                String act = param.get("act");
                if (act != null && act.equalsIgnoreCase("index")) {
                    Intent intent = new Intent(context, WeatherActivity.class);
                    context.startActivity(intent);
                    return;
                }
            }
        }
    }
}
