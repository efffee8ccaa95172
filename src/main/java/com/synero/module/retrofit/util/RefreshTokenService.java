/*
 * Retrofit GET that sends a refresh token as the refresh_token query parameter and emits a
 * DataResult whose data is an untyped HashMap, so callers read its keys by name.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.bean.DataResult;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 刷新 token
 */
public interface RefreshTokenService {

    @GET("v4/oauth/refreshtoken")
    Observable<DataResult<HashMap>> refreshToken(@Query("refresh_token") String refreshToken);
}
