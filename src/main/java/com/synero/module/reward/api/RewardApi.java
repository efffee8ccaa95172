/*
 * Retrofit interface for rewards: two GETs read the gift list and the user's credit, and one form
 * POST sends a gift; each returns an Observable of DataResult.
 */
package com.synero.module.reward.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.reward.bean.CreditBean;
import com.synero.module.reward.bean.GiftBean;
import com.synero.module.reward.bean.GiftPayBean;

import io.reactivex.Observable;
import okhttp3.FormBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 礼物列表、当前用户积分、送礼物
 */
public interface RewardApi {
    /**
     * Paging values are sent as Strings, so callers format page and per_page themselves; this GET
     * and sendGift share one path and differ only by HTTP method.
     */
    @GET("v4/credit/gifts")
    Observable<DataResult<MetaData<GiftBean>>> getGifts(@Query("app_id") String app_id, @Query("page") String page, @Query("per_page") String per_page);

    @GET("v4/credit/scores")
    Observable<DataResult<CreditBean>> getCredit(@Query("type") String type);

    /** app_id, obj_id, prize_id, prize_num, obj_title, obj_user */
    @POST("v4/credit/gifts")
    Observable<DataResult<GiftPayBean>> sendGift(@Body FormBody body);
}
