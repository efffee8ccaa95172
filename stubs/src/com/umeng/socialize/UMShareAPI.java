// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI: one instance per process.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
            com.umeng.socialize.utils.ContextUtil.setContext(context);
        }
        return sInstance;
    }
}
