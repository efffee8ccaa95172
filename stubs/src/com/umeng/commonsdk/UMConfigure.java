// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure: the SDK set-up for its hosted services,
// which do not run here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}
