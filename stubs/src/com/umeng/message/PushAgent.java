// Stand-in for Umeng push's com.umeng.message.PushAgent (a device-bound service that talks to
// Umeng's hosts). Here registration hands out a device token made once per install and kept in
// preferences, and enable/disable store the switch there; answers come on the main thread.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The agent of the running app; a null context keeps the one it was last given. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        if (context != null) {
            instance.prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void onAppStart() {
        prefs.edit().putLong("last_app_start", System.currentTimeMillis()).apply();
    }

    public void register(final IUmengRegisterCallback callback) {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.nanoTime());
            prefs.edit().putString("device_token", token).apply();
        }
        final String t = token;
        main.post(new Runnable() {
            public void run() {
                callback.onSuccess(t);
            }
        });
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean on, final IUmengCallback callback) {
        prefs.edit().putBoolean("enabled", on).apply();
        main.post(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** The service that gets the messages; here nothing sends any, the service is started with one. */
    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> cls) {
    }
}
