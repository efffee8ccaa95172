/*
 * Opens the reward popup for dispatch requests whose act parameter is index, matched without
 * regard to case. It passes on the appId, title, user and id parameters and registers the caller's
 * back listener for the gift result.
 */
package com.synero.module.reward.util;

import android.app.Activity;
import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

public enum RewardDispatcher implements Dispatcher.OnDispatchListener {

    INSTANCE;
    private final static String TAG = "RewardDispatcher";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener onBackListener) {
        if (param == null || !param.containsKey("act"))return;

        String action = param.get("act");
        if (null == context) context = PalauApplication.getContext();
        //发送
        if (null != action && action.equalsIgnoreCase("index")){
            String appId = param.get("appId");
            String title = param.get("title");
            String user = param.get("user");
            String id  = param.get("id");
            // showPop casts the context to Activity to reach its window, so any other context
            // stops here.
            if (!(context instanceof Activity)) {
                return;
            }

            RewardUtil.getInstance().showPop(context,appId,title,user,id);
            RewardUtil.getInstance().setCallback(onBackListener);
        }
    }
}
