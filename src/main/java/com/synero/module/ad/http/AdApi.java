package com.synero.module.ad.http;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.bean.AnalysisVideoAdBean;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 广告接口
 */
public interface AdApi {

    /**
     * 广告
     *
     * @param ad 广告批次
     */
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String ad);

    /**
     * 广告
     *
     * @param params 查询参数
     */
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@QueryMap Map<String, String> params);

    /**
     * 视频广告
     */
    @GET("v4/ads/video")
    Observable<DataResult<AnalysisVideoAdBean>> getVideoAdData();

}
