/*
 * Turns the standard player into an audio control with a play button and a rotating album image.
 * init binds the extra views and makes iv_play trigger startButton, so play and pause go through
 * the base class's start button handling. Each state callback first runs the base class's version,
 * then swaps the play icon and drives the album rotation. The statPause flag carries the paused
 * state from onStatePause to onStatePlaying.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.audio.widget.ShadowImageView;

public class JZVideoPlayerAudio extends JZVideoPlayerStandard {

    public static final String TAG = "JZVideoPlayerAudio";
    /**
     * Set on pause and cleared on the next playing state, so that state resumes the rotation
     * instead of restarting it.
     */
    private boolean statPause=false;//record pause or not
    public TextView tv_audio_name;
    public ImageView iv_play, iv_back;
    public ShadowImageView image_view_album;
    public LinearLayout ll_detail;
    public JZVideoPlayerAudio(Context context) {
        super(context);
    }

    public JZVideoPlayerAudio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        tv_audio_name=(TextView)findViewById(R.id.tv_audio_name);
        ll_detail=(LinearLayout)findViewById(R.id.ll_detail);
        iv_play=(ImageView)findViewById(R.id.iv_play);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        image_view_album=(ShadowImageView)findViewById(R.id.image_view_album);
        // Requires super.init to have bound startButton first; iv_play has no playback logic of
        // its own.
        iv_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.performClick();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_audio;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        Log.d(TAG, "startVideo: ");
        // jz_audio_play is shown on start and while playing; pause, error and auto-complete show
        // jz_audio_pause.
        iv_play.setImageResource(R.drawable.jz_audio_play);
    }


    @Override
    public void onStateNormal() {
        super.onStateNormal();
        Log.d(TAG, "onStateNormal: ");
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        Log.d(TAG, "onStatePreparing: ");
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        Log.d(TAG, "onStatePlaying: ");
        iv_play.setImageResource(R.drawable.jz_audio_play);
        // Trace: first play has statPause false and starts the rotation; pause sets it true and
        // pauses the rotation; play again resumes it and resets the flag to false.
        if (statPause) {
            statPause = false;
            image_view_album.resumeRotateAnimation();
        } else {
            image_view_album.startRotateAnimation();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        statPause=true;
        image_view_album.pauseRotateAnimation();
        Log.d(TAG, "onStatePause: ");
        iv_play.setImageResource(R.drawable.jz_audio_pause);
    }
    @Override
    public void onStateError() {
        super.onStateError();
        Log.d(TAG, "onStateError: ");
        // Error and completion cancel the rotation without setting statPause, so the next playing
        // state calls startRotateAnimation.
        image_view_album.cancelRotateAnimation();
        iv_play.setImageResource(R.drawable.jz_audio_pause);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Log.d(TAG, "onStateAutoComplete: ");
        image_view_album.cancelRotateAnimation();
        iv_play.setImageResource(R.drawable.jz_audio_pause);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }


    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
    }

    @Override
    public void startWindowTiny() {
        super.startWindowTiny();
    }
}
