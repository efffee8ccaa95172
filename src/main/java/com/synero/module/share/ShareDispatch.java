/*
 * Handles dispatcher requests whose "act" value equals "share", ignoring case, and ignores every
 * other request. It reads the platform, title, ct, url and img values, hands the caller's listener
 * to the shared UMShareUtil, and then starts the share. A null context falls back to the
 * application context, which fails the Activity check and so ends with no share.
 */
package com.synero.module.share;

import android.app.Activity;
import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

public enum ShareDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = ShareDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> param, final Context context, final Dispatcher.OnBackListener listener) {
        if (param == null) {
            return;
        }
        if (!param.containsKey("act")) {
            return;
        }
        String action = param.get("act");
        final Context finalContext;
        if (context == null) {
            finalContext = PalauApplication.getContext();
        } else {
            finalContext = context;
        }
        if (action == null) {
            return;
        }
        if (action.equalsIgnoreCase("share")) {
            //分享
            String platform = param.get("platform");
            String title = param.get("title");
            String ct = param.get("ct");
            String url = param.get("url");
            String img = param.get("img");
            if (!(finalContext instanceof Activity)) {
                return;
            }
            // The callback is set before share so that the result listener reports to this caller,
            // and each new request overwrites it.
            UMShareUtil.getInstance().setCallback(listener);
            UMShareUtil.getInstance().share(finalContext, platform, title, url, ct , img);
        }
    }
}
