// Stand-in for Umeng's org.android.agoo.mezu.MeizuRegister: registers the Meizu vendor push channel, which
// only exists on Meizu phones; here it only logs.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MeizuRegister", "no Meizu push channel on this device");
    }
}
