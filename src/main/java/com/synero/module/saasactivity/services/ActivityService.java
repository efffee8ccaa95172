package com.synero.module.saasactivity.services;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.DTO.TagsDTO;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 活动接口 (hostType 2)
 */
public interface ActivityService {

    /**
     * 筛选条件：状态、区域、标签三组
     *
     * @param type 条件类别，列表筛选用 "0"
     */
    @GET("v4/activities/tags")
    Observable<DataResult<TagsDTO>> getTags(@Query("type") String type);

    /**
     * 活动列表；条件为空或 "0" 时不按该组筛选
     */
    @GET("v4/activities")
    Observable<DataResult<ActivityListDTO>> getActvityList(@Query("state") String state, @Query("area") String area,
                                                           @Query("tag") String tag, @Query("page") int page);

    /**
     * 我收藏的活动（需登录）
     */
    @GET("v4/activities/favorites")
    Observable<DataResult<ActivityListDTO>> getFavorite(@Query("page") String page);

    /**
     * 我参与的活动（需登录）
     */
    @GET("v4/activities/joined")
    Observable<DataResult<ActivityListDTO>> getJoined(@Query("page") String page);
}
