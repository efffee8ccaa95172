// Stand-in for Umeng's org.android.agoo.xiaomi.MiPushRegistar: registers the Xiaomi vendor push channel, which
// only exists on Xiaomi phones; here it only logs.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MiPushRegistar", "no Xiaomi push channel on this device");
    }
}
