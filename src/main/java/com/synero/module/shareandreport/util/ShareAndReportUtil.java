/*
 * Holds a lazily created singleton whose showPop overloads each build a ShareAndReportPop. Each
 * overload shows that popup centred over the Activity's decor view and calls backgroundAlpha(1f)
 * on it. The two overloads differ only in their flag types, String or boolean, and their callback
 * types.
 */
package com.synero.module.shareandreport.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.shareandreport.widget.ShareAndReportPop;

/**
 * Process-wide helper that shows the share-and-report popup.
 */
public class ShareAndReportUtil {
    private static ShareAndReportUtil mInstance = null;
    private Dispatcher.OnBackListener callback;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ShareAndReportUtil getInstance() {
        if (null == mInstance) {
            mInstance = new ShareAndReportUtil();
        }
        return mInstance;
    }

    /**
     * mContext must be an Activity, or the cast throws. Each call builds a new popup, centred over
     * the decor view, without dismissing any earlier one.
     */
    public void showPop(Context mContext, String platform, String title, String ct, String url, String imageUrl, String appId,
                        String object_name, String object_entity_id, String isCollect, String isReport,
                        Dispatcher.OnBackListener callback) {
        ShareAndReportPop popWindow = new ShareAndReportPop(mContext, platform, title, ct, url, imageUrl, appId, object_name, object_entity_id, isCollect, isReport, callback);
        popWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.backgroundAlpha(1f);
    }

    /**
     * Follows the same flow as the String overload, taking boolean flags and a
     * ShareAndReportCallBack. The Activity cast and the stacking of popups apply here as well.
     */
    public void showPop(Context mContext, String platform, String title, String ct, String url, String imageUrl, String appId,
                        String object_name, String object_entity_id, boolean isCollect, boolean isReport,
                        ShareAndReportCallBack callback) {
        ShareAndReportPop popWindow = new ShareAndReportPop(mContext, platform, title, ct, url, imageUrl, appId, object_name, object_entity_id, isCollect, isReport, callback);
        popWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.backgroundAlpha(1f);
    }

    /**
     * Each showPop has its own callback parameter, which shadows this field. So every popup
     * receives the listener passed to that call.
     */
    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }

}
