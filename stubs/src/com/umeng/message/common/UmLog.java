// Stand-in for Umeng push's com.umeng.message.common.UmLog: logging.
package com.umeng.message.common;

import android.util.Log;

/**
 * Forwards each message to android.util.Log, logging a null message as the text "null".
 */
public class UmLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
