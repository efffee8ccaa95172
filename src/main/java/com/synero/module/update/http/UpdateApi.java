/*
 * Retrofit declaration of the single update check: a GET with no parameters whose result is
 * wrapped in DataResult and delivered as an Observable.
 */
package com.synero.module.update.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.update.model.UpdateResult;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * 版本更新接口（客户端版本号 client_ver 由加签参数带上）
 */
public interface UpdateApi {

    @GET("v4/client/update")
    Observable<DataResult<UpdateResult>> getAppUpdateConf();
}
