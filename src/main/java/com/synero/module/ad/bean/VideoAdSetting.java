package com.synero.module.ad.bean;

public class VideoAdSetting {
    /**
     * Global switch read by JZVideoAdUtils; false skips the ad request and plays the url directly.
     */
    public static boolean needVideoAd = false;//是否需要显示视频广告 true显示 false不显示.
}
