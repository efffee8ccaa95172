/*
 * Routes a dispatch request by its "act" parameter to one of two screens, each started as a new
 * task. "person" opens the person activity on tab 0. "index" parses a JSON "detail" object into a
 * string map and registers a report fragment under a fresh key. It then opens the generic
 * fragment-hosting activity, passing only that key. Any other action, or a missing "act", does
 * nothing, and the back listener is never called.
 */
package com.synero.module.shaibar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.shaibar.activity.ShaiBarPersonActivity;
import com.synero.module.shaibar.fragment.ShaiBarReportFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * A single enum constant gives one shared listener instance.
 */
public enum ShaiBarReportDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "ShaiBarReportDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (param != null && param.containsKey("act")) {
            String action = param.get("act");
            // Falls back to the application context, which is why each start below adds
            // FLAG_ACTIVITY_NEW_TASK.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if (action != null && action.equalsIgnoreCase("person")) {
                Intent intent = new Intent(context, ShaiBarPersonActivity.class);
                intent.putExtra("tab_selected", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (action != null && action.equalsIgnoreCase("index")) {
                String detail = param.get("detail");
                Map<String, String> paramJson = new HashMap<>();
                // A null or empty detail opens nothing.
                if (!TextUtils.isEmpty(detail)) {
                    try {
                        paramJson = JSONUtils.fromJson(detail, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                        // Missing JSON keys reach the fragment as null.
                        String appid = paramJson.get("appid");
                        String object_name = paramJson.get("object_name");
                        String object_entity_id = paramJson.get("object_entity_id");
                        // The key is the simple class name followed by the current time in
                        // milliseconds.
                        String key = this.getClass().getSimpleName() + System.currentTimeMillis();
                        // Registration must come before the start, because the host activity looks
                        // the fragment up by the "fragmentTAG" extra.
                        LoadFragmentUtil.getInstance().addFragmentByTag(key, ShaiBarReportFragment.newInstance(appid, object_name, object_entity_id));
                        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                        intent.putExtra("fragmentTAG", key);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // malformed detail is ignored
                    }
                }

            }
        }
    }
}
