/*
 * Sets up a JZVideoPlayerStandard to play a video, optionally preceded by a pre-roll ad and given
 * a pause-image ad fetched from the video ad endpoint. When VideoAdSetting.needVideoAd is false,
 * the player is set up at once with url, play way and title. Otherwise the cover is shown, a
 * non-ad VideoAdBean is built for the video, and getVideoAdData is requested on an IO thread, with
 * results handled on the main thread. A pre-roll makes the player use an ordered data source of ad
 * then video; without one, the plain url is used.
 */
package com.synero.module.ad.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.bean.VideoAdBean;

import com.synero.module.ad.bean.AnalysisVideoAdBean;
import com.synero.module.ad.bean.VideoAdSetting;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类描述：视频广告工具类<br>
 */
public class JZVideoAdUtils {

    /**
     * One shared instance holds the player and beans of the latest setup call. Before dealData
     * runs for a response, the fields are set back to the player and video of that response's call.
     */
    private static JZVideoAdUtils mInstance = null;

    /**
     * Lazily creates the shared instance under the class lock; playing videos are released only
     * when it is first created, not on later calls.
     */
    public static synchronized JZVideoAdUtils getInstance() {
        if (mInstance == null) {
            mInstance = new JZVideoAdUtils();
            //释放视频
            JZVideoPlayer.releaseAllVideos();
        }
        return mInstance;
    }

    /**
     * Player of the most recent setup call; dealData sets this player up, so dealDataFor refreshes
     * it first.
     */
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    /**
     * Pre-roll ad from the last response that had one; it is not cleared when a later response
     * lacks one or fails.
     */
    private VideoAdBean videoAdBean = null;//广告
    /**
     * The video bean of the call whose response is being handled; each setup call builds its own.
     */
    private VideoAdBean videoBean = new VideoAdBean();//视频
    private int playWay = 0;

    /**
     * JZVideoPlayerStandard 视频的显示空间
     *
     * @param jzVideoPlayerStandard 视频的显示空间 如果你的布局里面没有VideoPlayerStandard 在为layout文件中加入
     * @param url                   视频的播放地址
     * @param playWay               播放方式
     * @param imageUrl              视频封面
     * @param title                 视频标题
     */
    public void setJzVideoPlayerStandard(final Context context, final JZVideoPlayerStandard jzVideoPlayerStandard, final String url, final int playWay, String imageUrl, String title) {
        // The player and play way are stored before any request, so a later call replaces them
        // even while an earlier request is still pending.
        this.jzVideoPlayerStandard = jzVideoPlayerStandard;
        this.playWay = playWay;
        if (VideoAdSetting.needVideoAd) {
            // A fresh bean for each call; inside the callbacks below, videoBean refers to this
            // local, not to the field of the same name.
            final VideoAdBean videoBean = new VideoAdBean();
            videoBean.setAdVideo(false);
            videoBean.setTitle(title);
            VideoAdBean.VideoBean vb = new VideoAdBean.VideoBean();
            vb.setUrl(url);
            videoBean.setVideo(vb);
            if (!TextUtils.isEmpty(imageUrl)) {
                // The cover is loaded only when imageUrl is non-empty; otherwise the thumbnail is
                // left as it is.
                ImageUtil.getInstance().displayImage(context, jzVideoPlayerStandard.thumbImageView, imageUrl);
            }

            // Requested against the ads host; subscribeOn runs the request on an IO thread and
            // observeOn delivers the handlers on the main thread, where the player is touched.
            Observable<DataResult<AnalysisVideoAdBean>> observable =
                    RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false).getVideoAdData();
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<AnalysisVideoAdBean>(context) {
                        @Override
                        protected void onHandleSuccess(AnalysisVideoAdBean result) {
                            if (result != null) {
                                if (result.getBefore() != null) {
                                    videoAdBean = result.getBefore();
                                    // The response bean is flagged as an ad, the opposite of the
                                    // false flag set on the video bean.
                                    videoAdBean.setAdVideo(true);

                                    // Clears any saved position for the ad url, so the ad does not
                                    // resume partway through.
                                    JZVideoPlayer.clearSavedProgress(context, result.getBefore().getVideo().getUrl());

                                    // The player is set up with the pre-roll before the video.
                                    dealDataFor(jzVideoPlayerStandard, videoBean, playWay);
                                } else {
                                    // No pre-roll: the player gets the plain url with the title
                                    // stored on the video bean.
                                    jzVideoPlayerStandard.setUp(url, playWay, videoBean.getTitle());
                                }

                                // The pause ad is applied only when it is present with a non-empty
                                // image url, after either branch above.
                                if (result.getPause() != null && !TextUtils.isEmpty(result.getPause().getImages().getUrl())) {
                                    jzVideoPlayerStandard.setAdImage(true, result.getPause().getDispatch(), result.getPause().getImages().getUrl());
                                }
                            }
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            // On a failed request, the data source is built from the video plus
                            // any pre-roll kept from an earlier response.
                            dealDataFor(jzVideoPlayerStandard, videoBean, playWay);
                        }
                    });
        } else {
            jzVideoPlayerStandard.setUp(
                    url, playWay, title);
        }
    }

    /**
     * @param context               当前上下文
     * @param jzVideoPlayerStandard 视频的显示空间
     * @param url                   视频的播放地址
     * @param playWay               播放方式
     * @param imageUrl              视频封面
     * @param title                 视频标题
     * @param jzVideoBackListener   在UI完成后的回调接口
     */
    public void setJzVideoPlayerStandard(final Context context, final JZVideoPlayerStandard jzVideoPlayerStandard, final String url, final int playWay, String imageUrl, String title, final JZVideoBackListener jzVideoBackListener) {
        // Same flow as the overload without a listener, but it builds the data source inline and
        // calls the listener once the player is set up.
        this.jzVideoPlayerStandard = jzVideoPlayerStandard;
        this.playWay = playWay;
        if (VideoAdSetting.needVideoAd) {
            final VideoAdBean videoBean = new VideoAdBean();
            videoBean.setAdVideo(false);
            videoBean.setTitle(title);
            VideoAdBean.VideoBean vb = new VideoAdBean.VideoBean();
            vb.setUrl(url);
            videoBean.setVideo(vb);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageUtil.getInstance().displayImage(context, jzVideoPlayerStandard.thumbImageView, imageUrl);
            }

            Observable<DataResult<AnalysisVideoAdBean>> observable =
                    RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false).getVideoAdData();
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<AnalysisVideoAdBean>(context) {
                        @Override
                        protected void onHandleSuccess(AnalysisVideoAdBean result) {
                            if (result != null) {
                                if (result.getBefore() != null) {
                                    videoAdBean = result.getBefore();
                                    videoAdBean.setAdVideo(true);
                                    // Insertion order matters: setUp below starts at index 0, so
                                    // with an ad url the ad entry is first, and with an empty ad
                                    // url the map holds only the video, which is then index 0.
                                    Map adMap = new LinkedHashMap();
                                    if (!TextUtils.isEmpty(videoAdBean.getVideo().getUrl())) {
                                        adMap.put("广告", videoAdBean);
                                    }
                                    adMap.put("视频", videoBean);

                                    // Three-slot data source: the ordered ad and video map, a
                                    // false value, and a map holding one key-value pair, passed to
                                    // setUp with index 0.
                                    Object[] dataSourceList = new Object[3];
                                    dataSourceList[0] = adMap;//数据集合
                                    dataSourceList[1] = false;
                                    dataSourceList[2] = new HashMap<>();
                                    ((HashMap) dataSourceList[2]).put("key", "value");
                                    jzVideoPlayerStandard.setUp(dataSourceList, 0, playWay, videoBean.getTitle());
                                    JZVideoPlayer.clearSavedProgress(context, result.getBefore().getVideo().getUrl());
                                } else {
                                    jzVideoPlayerStandard.setUp(url, playWay, videoBean.getTitle());
                                }
                                if (result.getPause() != null && !TextUtils.isEmpty(result.getPause().getImages().getUrl())) {
                                    jzVideoPlayerStandard.setAdImage(true, result.getPause().getDispatch(), result.getPause().getImages().getUrl());
                                }
                                final HashMap<String, Object> paramBack = new HashMap<>();
                                paramBack.put("code", "200");

                                // A null result skips both the setup and this callback; otherwise
                                // the listener gets code "200" and a null context.
                                jzVideoBackListener.callback(paramBack, null);
                            }
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            Map adMap = new LinkedHashMap();
                            // videoAdBean here is the field, so it may hold a pre-roll from an
                            // earlier response, or be null if none was ever received.
                            if (videoAdBean != null && !TextUtils.isEmpty(videoAdBean.getVideo().getUrl())) {
                                adMap.put("广告", videoAdBean);
                            }
                            adMap.put("视频", videoBean);

                            Object[] dataSourceList = new Object[3];
                            dataSourceList[0] = adMap;//数据集合
                            dataSourceList[1] = false;
                            dataSourceList[2] = new HashMap<>();
                            ((HashMap) dataSourceList[2]).put("key", "value");
                            jzVideoPlayerStandard.setUp(dataSourceList, 0, playWay, videoBean.getTitle());
                            final HashMap<String, Object> paramBack = new HashMap<>();
                            paramBack.put("code", "200");

                            // The listener is told code "200" even though the request failed, once
                            // the player is set up without new ad data.
                            jzVideoBackListener.callback(paramBack, null);
                        }
                    });
        } else {
            jzVideoPlayerStandard.setUp(
                    url, playWay, title);
            final HashMap<String, Object> paramBack = new HashMap<>();
            paramBack.put("code", "200");

            jzVideoBackListener.callback(paramBack, null);
        }
    }

    /**
     * Builds the same three-slot data source as the listener overload from the fields, so they
     * must already belong to the response being handled.
     */
    private void dealData() {
        Map adMap = new LinkedHashMap();
        // An ad entry is added only when a pre-roll is stored and its video url is non-empty;
        // otherwise index 0 is the video.
        if (videoAdBean != null && !TextUtils.isEmpty(videoAdBean.getVideo().getUrl())) {
            adMap.put("广告", videoAdBean);
        }
        adMap.put("视频", videoBean);

        Object[] dataSourceList = new Object[3];
        dataSourceList[0] = adMap;//数据集合
        dataSourceList[1] = false;
        dataSourceList[2] = new HashMap<>();
        ((HashMap) dataSourceList[2]).put("key", "value");
        jzVideoPlayerStandard.setUp(dataSourceList, 0, playWay, videoBean.getTitle());
    }

    /**
     * Points the shared fields at the given call's player, video bean and play way before dealData
     * reads them.
     */
    private void dealDataFor(JZVideoPlayerStandard player, VideoAdBean video, int way) {
        this.jzVideoPlayerStandard = player;
        this.videoBean = video;
        this.playWay = way;
        dealData();
    }
}
