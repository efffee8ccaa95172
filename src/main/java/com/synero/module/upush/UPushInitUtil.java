/*
 * Sets up Umeng push. It registers the Xiaomi, Meizu and Huawei vendor channels with ids and keys
 * from Util.getMetaValue, then registers with Umeng and sets MyPushIntentService as the message
 * handler. The device token and a channel value are stored in Constant asynchronously, and only on
 * success.
 */
package com.synero.module.upush;

import android.content.Context;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.Util;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UPushInitUtil {
    public static void init(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);

        String XIAOMI_ID = Util.getMetaValue(context, "MPUSH_XIAOMI_APPID");
        String XIAOMI_KEY = Util.getMetaValue(context, "MPUSH_XIAOMI_APPKEY");

        String MEIZU_ID = Util.getMetaValue(context, "MPUSH_MEIZU_APPID");
        String MEIZU_KEY = Util.getMetaValue(context, "MPUSH_MEIZU_APPKEY");

        // Exceptions from any vendor registration are swallowed, so Umeng registration below still
        // runs; a failure in Xiaomi skips Meizu and Huawei.
        try {
            MiPushRegistar.register(context, XIAOMI_ID, XIAOMI_KEY); // 小米推送
            MeizuRegister.register(context, MEIZU_ID, MEIZU_KEY);// 魅族推送
            HuaWeiRegister.register(context);// 华为推送
        } catch (Exception e) {
        }

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String device_token) {
                Log.d("device token", "device token: " + device_token);
                // Until this callback succeeds, Constant.deviceToken keeps its previous value.
                Constant.deviceToken = device_token;
                Constant.push_channel = "4";
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.d("device token", "register failed: " + s + " " + s1);
            }
        });
        // Set after register() is called; messages are then delivered to
        // MyPushIntentService.onMessage.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }

}
