// Stand-in for Baidu Mobile Statistics' com.baidu.mobstat.StatService: page and event
// statistics that would be uploaded to Baidu's hosts; nothing is sent here.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
