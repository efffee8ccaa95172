/*
 * Routes a dispatcher request to one of the shaibar screens, using the "act" key of the given
 * string map to pick the screen. Most acts start ShaiBarPersonActivity with a tab index, or
 * ShaiBarTieZiDetailActivity with an id. The "index" act builds the circle list fragment instead.
 * It either hands that fragment back through the OnBackListener, or stores it in LoadFragmentUtil
 * under a fresh tag and starts BaseFragmentLoadActivity to show it.
 * ShaiBarConstant.showAsking_item decides which of the two main fragment classes is built, and
 * requests without params, without "act", or with an unknown act do nothing.
 */
package com.synero.module.shaibar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.shaibar.activity.ShaiBarPersonActivity;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.fragment.ShaiBarAndbbsMainFragment;
import com.synero.module.shaibar.fragment.ShaiBarNobbsMainFragment;

import java.util.HashMap;

/**
 * Being a single-element enum, INSTANCE is the only listener object this type can ever provide.
 */
public enum ShaiBarDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "ShaiBarDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener onBackListener) {
        if (params != null && params.containsKey("act")) {
            final String act = params.get("act");
            // Falls back to the application context. Activity paths add FLAG_ACTIVITY_NEW_TASK
            // when needed, which Android requires when starting an activity from a
            // non-activity context.
            if (context == null) context = PalauApplication.getContext();
            // Every act comparison ignores case, so "Person" and "PERSON" also land here; "me"
            // below opens the same screen on the same tab 0.
            if (act != null && act.equalsIgnoreCase("person")) {//个人中心
                Intent intent = new Intent(context, ShaiBarPersonActivity.class);
                // The "tab_selected" extra is the tab index the person screen starts on: 0 for
                // "person" and "me", 1 for "favs", 2 for "comments", 3 for "replies".
                intent.putExtra("tab_selected", 0);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("index")) {//圈子列表
                // Stays an empty string when "pid" is missing or empty, and is then passed as the
                // fragment's first argument.
                String top_id = "";
                if (!TextUtils.isEmpty(params.get("pid"))) {
                    top_id = params.get("pid");
                }

                // Only the exact string "1" selects fragment mode; any other value, or no
                // "fragment" key at all, takes the activity path.
                if ("1".equals(params.get("fragment"))) {//通过fragment方式打开
                    // In fragment mode without a listener nothing is built or started, since there
                    // would be no receiver for the fragment.
                    if (onBackListener != null) {
                        HashMap<String, Object> mValue = new HashMap<String, Object>();
                        String title = "";
                        // A missing or empty title falls back to the default circle label.
                        if (TextUtils.isEmpty(params.get("title"))) {
                            title = "圈子";
                        } else {
                            title = params.get("title");
                        }
                        BaseFragment fragment = null;
                        if (ShaiBarConstant.showAsking_item) {
                            // Fragment mode passes false for both boolean arguments, while the
                            // activity path below passes true for both.
                            fragment = ShaiBarAndbbsMainFragment.newInstance("" + top_id,false,"" + title,false);
                        } else {
                            fragment = ShaiBarNobbsMainFragment.newInstance("" + top_id,false,"" + title,false);
                        }
                        if (fragment != null) {
                            mValue.put("response", fragment);
                        }
                        // The caller finds the fragment under the "response" key; the second
                        // argument is always null here.
                        onBackListener.onBack(mValue, null);
                    }
                } else {
                    String title = "";
                    if (TextUtils.isEmpty(params.get("title"))) {
                        title = "圈子";
                    } else {
                        title = params.get("title");
                    }
                    //启动activity方式
                    String fragmentTag = TAG + act + System.currentTimeMillis();
                    if (ShaiBarConstant.showAsking_item) {
                        LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, ShaiBarAndbbsMainFragment.newInstance("" + top_id, true, "" + title, true));
                    } else {
                        LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, ShaiBarNobbsMainFragment.newInstance("" + top_id, true, "" + title, true));
                    }
                    // The activity finds its fragment through the "fragmentTAG" extra, so the
                    // fragment must be stored in LoadFragmentUtil before this start.
                    Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                    intent.putExtra("fragmentTAG", fragmentTag);
                    // Unlike the other branches, this one adds NEW_TASK even when the context is
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (act != null && act.equalsIgnoreCase("me")) {
                Intent intent = new Intent(context, ShaiBarPersonActivity.class);
                intent.putExtra("tab_selected", 0);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("favs")) {
                Intent intent = new Intent(context, ShaiBarPersonActivity.class);
                intent.putExtra("tab_selected", 1);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("comments")) {
                Intent intent = new Intent(context, ShaiBarPersonActivity.class);
                intent.putExtra("tab_selected", 2);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("replies")) {
                Intent intent = new Intent(context, ShaiBarPersonActivity.class);
                intent.putExtra("tab_selected", 3);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("detail")) {
                // The id is forwarded unchecked and is null when the map has no "id" key.
                String id = params.get("id");
                Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                intent.putExtra("id", id);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
