/*
 * Dispatcher handler that starts MainTabActivity when act is index or modules, in any case. For
 * modules it also asks for the home tab. For index it sends "1" under the key response to the
 * listener after starting. Any other act does nothing.
 */
package com.synero.module.mainapp.mainPage;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * 主页: index 把主页面带到最前并回复 "1"; modules 显示首页 tab.
 */
public enum MainDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params == null || !params.containsKey("act")) return;
        String act = params.get("act");
        if (context == null) context = PalauApplication.getContext();
        if ("index".equalsIgnoreCase(act) || "modules".equalsIgnoreCase(act)) {
            Intent intent = new Intent(context, MainTabActivity.class);
            // CLEAR_TOP with SINGLE_TOP closes the activities above a running MainTabActivity and
            // passes the Intent to its onNewIntent instead of creating a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if ("modules".equalsIgnoreCase(act)) {
                intent.putExtra(MainTabActivity.EXTRA_TAB, MainTabActivity.TAB_HOME);
            }
            context.startActivity(intent);
            if ("index".equalsIgnoreCase(act) && listener != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("response", "1");
                listener.onBack(map, context);
            }
        }
    }
}
