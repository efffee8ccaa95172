package com.synero.module.framework;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类: 保存全局上下文, 各模块通过 getContext() 取得.
 */
public class PalauApplication extends Application {
    public static PalauApplication mApplication;
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mContext = getApplicationContext();
    }

    /**
     * 登录状态监听: LoginActivity, RegisterNextActivity and PersonalMobileBundActivity report 0
     * after a login and 1 after a failed one. Null until the host app sets it.
     */
    public LoginListener mLoginListener;

    public interface LoginListener {
        void loginStatusListener(int status);
    }
}
