// Stand-in for the app fork's cn.jzvd.bean.VideoAdBean: one entry of a player's source map, an ad
// or the video itself, as the ad server sends it ({"title", "video": {"url"}}).
package cn.jzvd.bean;

public class VideoAdBean {

    /** Set by the app: true for an ad played before the video. */
    private boolean adVideo;
    private String title;
    private VideoBean video;

    public boolean isAdVideo() {
        return adVideo;
    }

    public void setAdVideo(boolean adVideo) {
        this.adVideo = adVideo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public static class VideoBean {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
