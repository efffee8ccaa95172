// Stand-in for Umeng share's com.umeng.socialize.utils.ContextUtil: the application context that
// UMShareAPI.get was first given.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    /** The app's package name, or "" before UMShareAPI.get had a context. */
    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
