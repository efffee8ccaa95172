/*
 * Routes dispatch requests for the city-center module by their "act" key, matched without regard
 * to case: "index" leads to the main fragment and "gov" to the areas fragment. With fragment=1 the
 * fragment is built without title or back flags and handed to the caller's OnBackListener under
 * the "response" key. Otherwise it is built with both flags set and stored in LoadFragmentUtil
 * under a new tag. BaseFragmentLoadActivity is then started with that tag in its "fragmentTAG"
 * extra.
 */
package com.synero.module.citycenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.citycenter.fragment.CCAreasFragment;
import com.synero.module.citycenter.fragment.CCMainFragment;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/*
 * 调度分发处理
 */

public enum CityCenterDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private final static String TAG = "CityCenterDispatch";

    @Override
    public void onDispatch(HashMap<String, String> uriParams, Context context, Dispatcher.OnBackListener listener) {
        // Without an "act" key the request is dropped silently; any act other than "index" or
        // "gov" also falls through both branches and does nothing.
        if (uriParams == null || !uriParams.containsKey("act")) {
            return;
        }
        final String act = uriParams.get("act");
        // A null context falls back to the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK, added below, when starting an activity from a non-activity
        // context.
        if (context == null) {
            context = PalauApplication.getContext();
        }
        if (act != null && act.equalsIgnoreCase("index")) { //main fragment
            // Only the exact string "1" selects embedded mode; a missing or different value opens
            // a new activity. Without a listener the embedded fragment is never built.
            if ("1".equals(uriParams.get("fragment"))) {
                if (listener != null) {
                    HashMap<String, Object> resp = new HashMap<>();
                    BaseFragment fragment = CCMainFragment.newInstance(false, false, "");
                    if (fragment != null) resp.put("response", fragment);
                    listener.onBack(resp, null);
                }
            } else {
                // Example: act "index" at millis 12345 gives "CityCenterDispatchindex12345". The
                // timestamp keeps repeated opens from sharing a tag, and act keeps the caller's
                // casing.
                final String fragmentTag = TAG + act + System.currentTimeMillis();
                String title = TextUtils.isEmpty(uriParams.get("title")) ? "" : uriParams.get("title");
                LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, CCMainFragment.newInstance(true, true, "" + title));
                Intent indexIntent = new Intent(context, BaseFragmentLoadActivity.class);
                indexIntent.putExtra("fragmentTAG", fragmentTag);
                indexIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(indexIntent);
            }
        } else if (act != null && act.equalsIgnoreCase("gov")) { //areas fragment
            if ("1".equals(uriParams.get("fragment"))) {
                if (listener != null) {
                    HashMap<String, Object> resp = new HashMap<>();
                    BaseFragment fragment = CCAreasFragment.newInstance(false, false);
                    if (fragment != null) resp.put("response", fragment);
                    listener.onBack(resp, null);
                }
            } else {
                final String fragmentTag = TAG + act + System.currentTimeMillis();
                LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, CCAreasFragment.newInstance(true, true));
                Intent indexIntent = new Intent(context, BaseFragmentLoadActivity.class);
                indexIntent.putExtra("fragmentTAG", fragmentTag);
                indexIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(indexIntent);
            }
        }
    }

}
