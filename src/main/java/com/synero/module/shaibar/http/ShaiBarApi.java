package com.synero.module.shaibar.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.shaibar.bean.NoticeBean;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;
import com.synero.module.shaibar.bean.ShaiBarDetailListItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarHuatiListBean;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.bean.ShaiBarMetaData;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.bean.bbsAskingBean;

import io.reactivex.Observable;
import okhttp3.FormBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 晒吧接口
 */
public interface ShaiBarApi {

    /** 问吧 */
    @GET("v4/shaibar/asking")
    Observable<DataResult<bbsAskingBean>> getBBSAsking();

    /** 圈子 */
    @GET("v4/shaibar/quanzi")
    Observable<DataResult<ShaiBarHomeTypeBean>> getBBSQuanzi();

    /** 首页帖子和话题（有问吧的首页） */
    @GET("v4/shaibar/home")
    Observable<DataResult<ShaiBarHomeTypeBean>> getBBSHomeData(@Query("page") String page, @Query("order") String order, @Query("top_id") String top_id);

    /** 首页帖子、圈子分类和话题 */
    @GET("v4/shaibar/index")
    Observable<DataResult<ShaiBarHomeTypeBean>> getNoBBSHomeData(@Query("page") String page, @Query("order") String order, @Query("top_id") String top_id);

    /** 未读的新评论数 */
    @GET("v4/shaibar/notice")
    Observable<DataResult<NoticeBean>> getNotice();

    /** 忽略新评论 */
    @POST("v4/shaibar/notice/cancel")
    Observable<DataResult> cancelNotice(@Body FormBody body);

    /** 晒吧配置（baoliao_reward） */
    @GET("v4/shaibar/config")
    Observable<DataResult> getConfig();

    /** 圈子的帖子，sort为new或hot */
    @GET("v4/shaibar/circles/{id}/threads")
    Observable<DataResult<MetaData<ShaiBarThreadsDetailBean>>> getCategorysList(@Path("id") String id, @Query("page") String page, @Query("sort") String sort);

    /** 话题的帖子 */
    @GET("v4/shaibar/topics/{id}/threads")
    Observable<DataResult<ShaiBarHuatiListBean>> getCircleOrTopicList(@Path("id") String id, @Query("page") String page);

    /** 帖子详情和楼层 */
    @GET("v4/shaibar/threads/{id}")
    Observable<DataResult<ShaiBarMetaData<ShaiBarDetailListItemBean>>> getTieZiDetail(@Path("id") String id);

    /** 点赞帖子 */
    @POST("v4/shaibar/threads/{id}/like")
    Observable<DataResult> postLike(@Path("id") String id, @Body FormBody body);

    /** 收藏/取消收藏帖子 */
    @POST("v4/shaibar/threads/{id}/collect")
    Observable<DataResult> collect(@Path("id") String id, @Body FormBody body);

    /** 评论帖子（pid为"0"）或回复评论 */
    @FormUrlEncoded
    @POST("v4/shaibar/threads/{id}/posts")
    Observable<DataResult<ShaiBarPostsDataBean>> submitContext(@Path("id") String id, @Field("pid") String pid, @Field("content") String content);

    /** 点赞评论 */
    @POST("v4/shaibar/posts/{id}/like")
    Observable<DataResult> postCommentLike(@Path("id") String id, @Body FormBody body);

    /** 我的收藏 */
    @GET("v4/shaibar/my/favs")
    Observable<DataResult<MetaData<ShaiBarListItemBean>>> getFavsThreads(@Query("page") String page);

    /** 取消收藏 */
    @DELETE("v4/shaibar/my/favs/{id}")
    Observable<DataResult> deleteUnfav(@Path("id") String id);

    /** 我的帖子 */
    @GET("v4/shaibar/my/threads")
    Observable<DataResult<MetaData<ShaiBarListItemBean>>> getMyThreads(@Query("page") String page);

    /** 删除我的帖子 */
    @DELETE("v4/shaibar/my/threads/{id}")
    Observable<DataResult> deletaMyThreads(@Path("id") String id);

    /** 回复我的 */
    @GET("v4/shaibar/my/replies")
    Observable<DataResult<MetaData<ShaiBarRepliesBean>>> getReplies(@Query("page") String page);

    /** 我的评论 */
    @GET("v4/shaibar/my/comments")
    Observable<DataResult<MetaData<ShaiBarCommentsBean>>> getComments(@Query("page") String page);

    /** 举报帖子 */
    @FormUrlEncoded
    @POST("v4/shaibar/reports")
    Observable<DataResult> submitReason(@Field("post_id") String post_id, @Field("reason_id") String reason_id);

    /** 给帖子送礼物的人 */
    @GET("v4/credit/rewards")
    Observable<DataResult<MetaData<RewardPersonBean>>> getRewardList(@Query("app_id") String app_id, @Query("id") String id, @Query("page") String page, @Query("per_page") String per_page);
}
