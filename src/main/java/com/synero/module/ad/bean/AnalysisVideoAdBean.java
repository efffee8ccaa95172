/*
 * Read-only holder for video ad data. It has getters only and no setters: a VideoAdBean for the
 * opening clip, and a PauseAd whose dispatch string and Image url describe the pause picture.
 */
package com.synero.module.ad.bean;

import cn.jzvd.bean.VideoAdBean;

/**
 * 视频广告: before 为片头广告视频, pause 为暂停时的图片广告
 */
public class AnalysisVideoAdBean {
    private VideoAdBean before;
    private PauseAd pause;

    public VideoAdBean getBefore() {
        return before;
    }

    public PauseAd getPause() {
        return pause;
    }

    public static class PauseAd {
        private String dispatch;
        /**
         * A single Image object, not a list, despite the plural field name.
         */
        private Image images;

        public String getDispatch() {
            return dispatch;
        }

        public Image getImages() {
            return images;
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
