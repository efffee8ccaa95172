/*
 * Handles a dispatcher route as an enum singleton. When act equals "index", ignoring case, it
 * URL-decodes the detail parameter and parses it as a JSON object of strings. It then passes the
 * share and report fields, along with the caller's back listener, to ShareAndReportUtil.showPop. A
 * missing act, another action, an empty detail or any exception ends the call without any result.
 */
package com.synero.module.shareandreport.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public enum ShareAndReportDispatcher implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = ShareAndReportDispatcher.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (param == null || !param.containsKey("act")) {
            return;
        }
        String action = param.get("act");
        if (context == null) {
            // A null context is replaced with the application-wide context before the popup is
            // built.
            context = PalauApplication.getContext();
        }
        if (action != null && action.equalsIgnoreCase("index")) {
            String rawDetail = param.get("detail");
            // The one-argument decode uses the platform default charset and turns '+' into a
            // space. For example, "%7B%22share_title%22%3A%22Hi%22%7D" becomes
            // {"share_title":"Hi"}.
            String detail = rawDetail == null ? null : URLDecoder.decode(rawDetail);
            HashMap<String, String> mapparam = new HashMap<String, String>();
            if (!TextUtils.isEmpty(detail)) {
                try {
                    // Keys that are absent from the JSON come back as null and are passed to
                    // showPop as null. Any exception from parsing or from showing the popup is
                    // caught below and ignored.
                    Map<String, String> paramJson = JSONUtils.fromJson(detail,
                            new TypeToken<HashMap<String, String>>() {
                            }.getType());
                    String share_platform = paramJson.get("share_platform");
                    String share_title = paramJson.get("share_title");
                    String share_content = paramJson.get("share_content");
                    String share_url = paramJson.get("share_url");
                    String share_img = paramJson.get("share_img");
                    String isCollect = paramJson.get("isCollect");
                    String isReport = paramJson.get("isReport");
                    String report_appId = paramJson.get("report_appId");
                    String report_object_name = paramJson.get("report_object_name");
                    String report_object_entity_id = paramJson.get("report_object_entity_id");
                    // isCollect and isReport stay strings, so this call uses the String-flag
                    // overload of showPop.
                    ShareAndReportUtil.getInstance().showPop(context, share_platform,share_title, share_content, share_url, share_img, report_appId, report_object_name, report_object_entity_id, isCollect, isReport, listener);

                } catch (Exception e) {

                }


            }

        }

    }
}
