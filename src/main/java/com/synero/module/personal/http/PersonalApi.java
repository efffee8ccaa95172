/*
 * Declares the Retrofit endpoints behind the personal area: the message inbox (list, unread check,
 * mark one or all read, delete one, clear by type), video and article favourites, credit tasks,
 * credit history and credit events, the credit mall's goods, orders, exchange and rules text, and
 * two prize lookups under the yaoyaole path. Each method's arguments become path segments, query
 * parameters, form fields or a request body. Each reply is parsed into DataResult, with MetaData
 * wrapping the paged lists. Every argument is a String, so callers format page numbers and ids
 * themselves.
 */
package com.synero.module.personal.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.personal.bean.CollectArticleBean;
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.bean.CreditMallExchangeBean;
import com.synero.module.personal.bean.CreditMallGoodsBean;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.bean.CreditMallNoteBean;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.bean.ScoreHomeBean;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PersonalApi {
    /**
     * 获取消息列表
     */
    @GET("v5/message")
    Observable<DataResult<MetaData<MessageNoticeBean>>> getMessageList(
            @Query("cur_page") String cur_page,
            @Query("is_ignore") String is_ignore,
            @Query("is_read") String is_read,
            @Query("homepage_show") String homepage_show,
            @Query("is_sys") String is_sys,
            @Query("per_page") String per_page
    );

    /**
     * 消息已读
     * @param client_id
     * @param id
     * @return
     */
    @PUT("v5/message/{client_id}/{id}/read")
    Observable<DataResult> readMessage(
            @Path("client_id")String client_id,
            @Path("id") String id,
            @Body FormBody formBody
            );

    /**
     * 全部已读
     * @param client_id
     * @return
     */
    @PUT("v5/message/{client_id}/readall")
    Observable<DataResult> putReadAllMessage(
            @Path("client_id")String client_id,
            @Body FormBody formBody
    );

    /**
     * 获取我的收藏数据
     */
    @GET("api/v4/vods/collects/{client_id}/{page}/20")
    Observable<DataResult<MetaData<CollectVideoBean>>> getVodCollectData(
            @Path("client_id") String client_id,
            @Path("page") String page
    );

    /**
     * 取消我的收藏数据
     */
    @FormUrlEncoded
    @POST("api/v4/vods/cancel-collect/{client_id}")
    Observable<DataResult> deleteVodCollectData(
            @Path("client_id") String client_id,
            @Field("vod_ids") String vod_ids
    );

    /**
     * 获取 收藏文章列表
     *
     * @param curPage
     * @return
     */
    @GET("api/v1/news_collections")
    Observable<DataResult<MetaData<CollectArticleBean>>> getNewsCollectData(
            @Query("current_page") String curPage
    );


    /**
     * 取消收藏文章
     *
     * @param id
     * @return
     */
    @DELETE("api/v1/news/{ids}/collections")
    Observable<DataResult> deleteNewsCollectData(
            @Path("ids") String id
    );

    /**
     * 删除消息
     * @param client_id
     * @return
     */
    @DELETE("v5/message/{client_id}/{id}")
    Observable<DataResult> deleteMessage(
            @Path("client_id")String client_id,
            @Path("id") String id
    );

    /**
     * 清空消息
     * @param client_id
     * @return
     */
    @DELETE("v5/message/{client_id}/clear")
    Observable<DataResult> deleteAllMessage(
            @Path("client_id")String client_id,
            @Query("msg_type") String msg_type
    );

    /**
     * 任务接口数据接口
     * @return
     */
    @GET("v4/credit/tasks")
    Observable<DataResult<ScoreHomeBean>> getCreditTasks();

    /**
     * 查询积分接口
     * @return
     */
    @GET("v4/credit/details/page")
    Observable<DataResult<CreditLogData<CreditLogBean, CreditLogMonthBean>>> getCreditDetail(
            @Query("type") String type,
            @Query("page") String page
    );

    /**
     * 获取积分成功接口
     * @param app_id
     * @param event_code
     * @return
     */
    @FormUrlEncoded
    @POST("v4/credit/events")
    Observable<DataResult<HashMap>> postCreditsEvents(
            @Field("app_id") String app_id,
            @Field("event_code") String event_code,
            @Field("obj_id") String obj_id
    );

    /**
     * 查询消息未读数
     * @param app_id
     * @return
     */
    @GET("v5/message/has-new-message")
    Observable<DataResult<HashMap>> getHasNewMessage(
            @Query("app_id")String app_id
    );


    /**
     * 获取积分商城商品
     *
     * @return
     */
    @GET("api/v4/credit-mall/goods")
    Observable<DataResult<MetaData<CreditMallGoodsBean>>> getCreditMallGoodsList(
            @Query("cur_page") String cur_page
    );


    /**
     * 获取订单列表
     *
     * @return
     */
    @GET("api/v4/credit-mall/orders")
    Observable<DataResult<MetaData<CreditMallOrdersBean>>> getCreditMallOrders(
          @Query("cur_page") String cur_page
    );


    /**
     * 获取积分商城商品详情
     *
     * @param id
     * @return
     */
    @GET("api/v4/credit-mall/goods/{id}")
    Observable<DataResult<CreditMallGoodsDetailBean>> getCreditMallGoodsDetail(
            @Path("id") String id
    );


    /**
     * 查看订单详情
     *
     * @param id
     * @return
     */
    @GET("api/v4/credit-mall/orders/{id}")
    Observable<DataResult<CreditMallOrdersDetailBean>> getCreditMallOrdersDetail(
            @Path("id") String id
    );

    /**
     * 积分兑换
     *
     * @param goodsId
     * @param goodsNum
     * @return
     */
    @FormUrlEncoded
    @POST("api/v4/credit-mall/exchange")
    Observable<DataResult<CreditMallExchangeBean>> postCreditMallExchange(
            @Field("goods_id") String goodsId,
            @Field("goods_num") String goodsNum
    );


    /**
     * 获取摇摇乐商品详情
     *
     * @param id
     * @param clientKey
     * @return
     */
    @GET("api/v4/yaoyaole/prize-app/{client_id}/{id}")
    Observable<DataResult<CreditMallGoodsDetailBean>> getCreditMallYYLGoodsDetail(
            @Path("id") String id,
            @Path("client_id") String clientKey
    );


    /**
     * 获取摇摇乐中奖列表
     *
     * @param id
     * @param clientKey
     * @return
     */
    @GET("api/v4/yaoyaole/prize-shot/{client_id}/{id}")
    Observable<DataResult<CreditMallOrdersDetailBean>> getCreditMallYYLOrdersDetail(
            @Path("id") String id,
            @Path("client_id") String clientKey
    );


    /**
     * 获取积分兑换说明
     * @return
     */
    @GET("api/v4/credit-mall/setting")
    Observable<DataResult<CreditMallNoteBean>> getCreditMallSettingNote();

}
