/*
 * Uploads one local image, video or audio file to the upload host through
 * NetworkUtils.POSTFileSignature. It turns the network layer's answer into a call on the caller's
 * CallBack: onSuccess with the result, or onFailure with an ErrorMsg. The three methods differ
 * only in endpoint, the file name sent and, for images, an extra thumb parameter. Each sends the
 * app id and adds the access token when a user is logged in.
 */
package com.synero.module.upload;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.MyParams;

import java.io.File;

public class HttpUploadService {
    /**
     * Read once at class initialization; the post_* URLs below are concatenated from it then and
     * keep that value afterwards.
     */
    private static String BASE_URL = HostConstant.Upload_Host;

    public static final String post_images = BASE_URL +"v4/images";

    public static final String post_videos = BASE_URL +"v4/videos";

    public static final String post_audios = BASE_URL +"v4/audios";

    /**
     * A File is built from filePath as given, with no existence check here. The file goes under
     * the name content with the fixed name public.jpg, whatever its real format.
     */
    public static void uploadImages(String TAG, String app_id, String filePath, final CallBack<DataResult<MediaUploadBean>> callBack) {
        // access_token
        final MyParams params = new MyParams();
        // Anonymous uploads send no token, only appid and, for images, thumb.
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        params.put("appid", app_id);
        // thumb=1 is sent only by the image upload.
        params.put("thumb", "1");

        NetworkUtils.POSTFileSignature(TAG,
                post_images,
                params,
                "content",
                "public.jpg",
                new File(filePath),
                new PalauCallback<DataResult<MediaUploadBean>>() {
                    @Override
                    public void onSuccess(DataResult<MediaUploadBean> mResult) {
                        // Success needs code 0 and non-null data. For example, code 0 with null
                        // data falls to the last branch and reports ErrorMsg("0", message).
                        if (mResult != null && mResult.getCode() == 0 && mResult.getData() != null) {
                            callBack.onSuccess(mResult);
                        }else if (mResult == null) {
                            // A null result is reported with code -1 as a parse error rather than
                            // a server error.
                            callBack.onFailure(new ErrorMsg("-1","数据解析异常"));
                        }else{
                            callBack.onFailure(new ErrorMsg(""+mResult.getCode(), mResult.getMessage()));
                        }
                    }

                    @Override
                    public void onFailure(RespondBean respondBean) {
                        // A JsonSyntaxException maps to the parse-error message. Any other cause,
                        // including a null getE(), maps to the network-error message, both with
                        // code -1.
                        if (respondBean.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1","数据解析异常"));
                        }else{
                            callBack.onFailure(new ErrorMsg("-1","网络连接异常，请重试"));
                        }
                    }
        });
    }

    /**
     * Same flow as uploadImages, but with the video endpoint, no thumb parameter and the file name
     * public.mp4.
     */
    public static void uploadVideos(String TAG, String app_id, String filePath, final CallBack<DataResult<MediaUploadBean>> callBack) {
        // access_token
        final MyParams params = new MyParams();
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        params.put("appid", app_id);

        NetworkUtils.POSTFileSignature(TAG,
                post_videos,
                params,
                "content",
                "public.mp4",
                new File(filePath),
                new PalauCallback<DataResult<MediaUploadBean>>() {
            @Override
            public void onSuccess(DataResult<MediaUploadBean> mResult) {
                if (mResult != null && mResult.getCode() == 0 && mResult.getData() != null) {
                    callBack.onSuccess(mResult);
                }else if (mResult == null) {
                    callBack.onFailure(new ErrorMsg("-1","数据解析异常"));
                }else{
                    callBack.onFailure(new ErrorMsg(""+mResult.getCode(), mResult.getMessage()));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {

                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1","数据解析异常"));
                }else{
                    callBack.onFailure(new ErrorMsg("-1","网络连接异常，请重试"));
                }
            }
        });
    }

    /**
     * Same flow as uploadVideos, using the audio endpoint and the file name public.aac.
     */
    public static void uploadAudios(String TAG, String app_id, String filePath, final CallBack<DataResult<MediaUploadBean>> callBack) {
        // access_token
        final MyParams params = new MyParams();
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        params.put("appid", app_id);

        NetworkUtils.POSTFileSignature(TAG,
                post_audios,
                params,
                "content",
                "public.aac",
                new File(filePath),
                new PalauCallback<DataResult<MediaUploadBean>>() {
                    @Override
                    public void onSuccess(DataResult<MediaUploadBean> mResult) {
                        if (mResult != null && mResult.getCode() == 0 && mResult.getData() != null) {
                            callBack.onSuccess(mResult);
                        }else if (mResult == null) {
                            callBack.onFailure(new ErrorMsg("-1","数据解析异常"));
                        }else{
                            callBack.onFailure(new ErrorMsg(""+mResult.getCode(), mResult.getMessage()));
                        }
                    }

                    @Override
                    public void onFailure(RespondBean respondBean) {

                        if (respondBean.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1","数据解析异常"));
                        }else{
                            callBack.onFailure(new ErrorMsg("-1","网络连接异常，请重试"));
                        }
                    }
                });
    }
}
