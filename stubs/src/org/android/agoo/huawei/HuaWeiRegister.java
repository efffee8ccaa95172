// Stand-in for Umeng's org.android.agoo.huawei.HuaWeiRegister: registers the Huawei vendor push channel, which
// only exists on Huawei phones; here it only logs.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.d("HuaWeiRegister", "no Huawei push channel on this device");
    }
}
