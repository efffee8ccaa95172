package com.synero.module.citycenter.http;

import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.AreasData;
import com.synero.module.framework.bean.DataResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 城市服务接口
 */
public interface CityCenterApi {

    /**
     * 天气，items为AES加密
     *
     * @param cityids 城市id，逗号分隔
     */
    @GET("api/v4/weathers")
    Observable<DataResult<CWeatherAESResult>> getWeatherRestful(@Query("cityids") String cityids);

    /**
     * 城市服务图标
     */
    @GET("v4/client/apps/cityservice")
    Observable<DataResult<AppListBean>> getAppInfoData();

    /**
     * 行政区/街道
     *
     * @param pid 上级区域id
     */
    @GET("v4/client/areas")
    Observable<DataResult<AreasData>> getAreasData(@Query("pid") String pid);
}
