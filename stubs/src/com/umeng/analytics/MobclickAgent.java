// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent: page and event statistics
// that would be uploaded to Umeng's hosts; nothing is sent here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
