/*
 * Routes dispatcher requests whose "act" parameter selects a web target, as a single-instance enum
 * listener. An "act" of "palau" starts PalauWebActivity, copying the page URL and the header and
 * share options from the request into intent extras. An "act" of "fragment" builds a WebFragment
 * for the URL and hands it back through the caller's back listener instead of opening a screen.
 * Any other or missing "act" does nothing.
 */
package com.synero.module.web;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.web.activity.PalauWebActivity;

import java.util.HashMap;

/**
 * Web Dispatch Implement
 *
 */

public enum WebDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "WebDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // Judge parameters comply with specifications
        if (params != null && params.containsKey("act")) {
            // A request that has the key with a null value passes the containsKey test, so each
            // branch below checks action for null again.
            String action = params.get("act");

            // If context not exist, use global context;
            if (context == null) {
                // Falls back to the application context so a caller without an activity can still
                // start the web screen.
                context = PalauApplication.getContext();
            }

            // Matched ignoring case, so "Palau" or "PALAU" also open the activity; absent extras
            // are passed as null and the activity treats them as defaults.
            if (action != null && action.equalsIgnoreCase("palau")) {
                Intent intent = new Intent(context, PalauWebActivity.class);
                intent.putExtra("url", params.get("url"));
                /*
                    palau_header :        0-header不显示   1-header显示   （默认1）
                    palau_share：         1-显示分享按钮   0-不显示分享按钮
                    palau_share_title:    分享标题
                    palau_share_content:  分享内容
                    palau_share_url:      分享连接url
                    url:                  展示web页面url
                 */
                intent.putExtra("palau_header", params.get("palau_header"));//header显示判断参数
                intent.putExtra("palau_share", params.get("palau_share"));//分享按钮显示判断参数
                intent.putExtra("palau_share_title", params.get("palau_share_title"));//分享标题
                intent.putExtra("palau_share_content", params.get("palau_share_content"));//分享内容
                intent.putExtra("palau_share_url", params.get("palau_share_url"));//分享连接url

                // Needed because the context may be the application context, which can only start
                // an activity in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (action != null && action.equalsIgnoreCase("fragment")) {
                if (listener != null) {
                    // The fragment is only built when someone listens for it, since it has no
                    // other way to be shown.
                    HashMap<String, Object> resp = new HashMap<String, Object>();
                    BaseFragment fragment = WebFragment.newInstance(params.get("url"));
                    if (fragment != null) {
                        resp.put("response", fragment);
                    }
                    // The listener is called even when no fragment was made, and then gets an
                    // empty map with no "response" key.
                    listener.onBack(resp, null);
                }
            }
        }
    }
}
