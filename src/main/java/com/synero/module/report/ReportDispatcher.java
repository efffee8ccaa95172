/*
 * Opens the report screen for dispatcher requests whose "act" is "index" (any case). The "detail"
 * parameter must be a JSON object of strings, and its appid, object_name and object_entity_id
 * build a ReportMainFragment. The fragment is stored in LoadFragmentUtil under a key and shown by
 * BaseFragmentLoadActivity, which receives that key in its "fragmentTAG" extra. The caller's
 * back-listener is attached to the fragment, which reports the report status when it is destroyed.
 */
package com.synero.module.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.report.fragment.ReportMainFragment;

import java.util.HashMap;
import java.util.Map;

public enum ReportDispatcher implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private final static String TAG = "ReportDispatcher";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context,
            Dispatcher.OnBackListener listener) {
        if (param != null && param.containsKey("act")) {
            String action = param.get("act");
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if (action != null && action.equalsIgnoreCase("index")) {  //首页
                String detail = param.get("detail");
                HashMap<String, String> params = new HashMap<>();
                // An empty or missing detail opens nothing. Any exception from parsing or starting
                // the screen is caught and dropped, so malformed detail also opens nothing.
                // Missing keys just leave the matching argument null.
                if (!TextUtils.isEmpty(detail)) {
                    try {
                        Map<String, String> paramJson = JSONUtils
                                .fromJson(detail, new TypeToken<HashMap<String, String>>() {
                                }.getType());
                        String appid = paramJson.get("appid");
                        String object_name = paramJson.get("object_name");
                        String object_entity_id = paramJson.get("object_entity_id");

                        // The class name followed by the current millisecond count gives each
                        // request its own key for handing over the fragment.
                        String key = getClass().getSimpleName() + System.currentTimeMillis();
                        ReportMainFragment fragment = ReportMainFragment
                                .newInstance(appid, object_name, object_entity_id);
                        LoadFragmentUtil.getInstance().addFragmentByTag(key, fragment);
                        // Set before the activity starts, so the fragment holds the listener by
                        // the time it can be destroyed and report back.
                        fragment.setCallback(listener);
                        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                        intent.putExtra("fragmentTAG", key);
                        // The flag is added unconditionally because the context may be the
                        // application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
