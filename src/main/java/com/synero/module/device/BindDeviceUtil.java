package com.synero.module.device;

import android.util.Log;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 绑定推送设备: sends the push device token to v4/users/device. The Retrofit proxy adds the
 * user's access token when logged in, so after login the device belongs to the user and after
 * logout it belongs to nobody.
 */
public class BindDeviceUtil {
    private static final String TAG = "BindDeviceUtil";

    public static void postBindDevice() {
        Map<String, String> map = new HashMap<>();
        map.put("device_token", Constant.deviceToken);
        map.put("push_channel", Constant.push_channel);
        RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, DeviceApi.class).postBindDevice(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(PalauApplication.getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        Log.d(TAG, "device bound: " + Constant.deviceToken);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        Log.d(TAG, "device bind failed: " + errorMsg.msg);
                    }
                });
    }
}
