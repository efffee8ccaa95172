// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZMediaInterface: the media engine behind the players.
// An engine reports to the player that is playing (JZVideoPlayer's current one) on the main
// thread: onPrepared, onAutoCompletion, onError and onInfo.
package cn.jzvd;

import android.view.Surface;

public abstract class JZMediaInterface {

    /** Releases what was playing and prepares the url; playback starts once it is prepared. */
    public abstract void prepare(String url);

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    /** The surface the picture goes to, or null when there is none. */
    public abstract void setSurface(Surface surface);
}
