/*
 * Routes dispatcher requests for the activity module by the "act" parameter. "index" either
 * returns an embedded main-list fragment through the back listener, or registers a new one under a
 * unique tag and opens the generic fragment host activity. "my" opens the personal activity
 * screen, and any other value does nothing.
 */
package com.synero.module.saasactivity;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.saasactivity.activity.ActivityMyActivity;
import com.synero.module.saasactivity.fragment.ActivityMainFragment;

import java.util.HashMap;

public enum ActivityDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE{

        @Override
        public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener onBackListener) {
            // With no "act" key there is nothing to route, so the request is dropped without any
            // callback.
            if(params == null || !params.containsKey("act"))
                return;
            String act = params.get("act");
            // A null context falls back to the application context, so both launches below
            // need a new-task flag.
            if(context == null)
                context = PalauApplication.getContext();
            // The map can still hold null for "act", hence the null check; equalsIgnoreCase also
            // accepts "INDEX" or "Index".
            if(act != null && act.equalsIgnoreCase("index")) {
                // With fragment=1 the caller embeds the list itself. It gets it under "response",
                // built without a back arrow, and nothing is launched; with no listener the
                // request is dropped.
                if("1".equals(params.get("fragment"))) {
                    if (onBackListener != null) {
                        HashMap<String, Object> result = new HashMap<>();

                        BaseFragment fragment = ActivityMainFragment.newInstance(false);
                        if (fragment != null)
                            result.put("response", fragment);
                        onBackListener.onBack(result, null);
                    }
                    return;
                }
                // The tag is "ActivityDispatchindex" followed by the current millis. The host
                // activity looks the fragment up by this tag, so it has to be registered before
                // startActivity.
                String sFragmentTAG = "ActivityDispatch" + act + System.currentTimeMillis();
                LoadFragmentUtil.getInstance().addFragmentByTag(sFragmentTAG, ActivityMainFragment.newInstance(true));

                Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                intent.putExtra("fragmentTAG", sFragmentTAG);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if(act != null && act.equalsIgnoreCase("my")){
                Intent intent = new Intent(context, ActivityMyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    };

    private static final String TAG = ActivityDispatch.class.getSimpleName();

}
