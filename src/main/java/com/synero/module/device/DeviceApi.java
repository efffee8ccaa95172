/*
 * Retrofit declaration of the device-binding call, which posts form-encoded fields to the v4 users
 * device endpoint and emits a DataResult.
 */
package com.synero.module.device;

import com.synero.module.framework.bean.DataResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeviceApi {

    /**
     * 绑定设备
     */
    @FormUrlEncoded
    @POST("v4/users/device")
    Observable<DataResult> postBindDevice(@FieldMap Map<String, String> map);


}
