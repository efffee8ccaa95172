package com.synero.module.upload;

import com.synero.module.framework.bean.DataResult;

import io.reactivex.Observable;

import retrofit2.http.POST;

/**对外接口
 */
public interface UploadApi {

    //上传图片
    @POST("v4/images")
    Observable<DataResult<MediaUploadBean>> postImages();

    //上传视频
    @POST("v4/videos")
    Observable<DataResult<MediaUploadBean>> postVideos();

    //上传音频
    @POST("v4/audios")
    Observable<DataResult<MediaUploadBean>> postAudios();

}
