/*
 * A JZVideo player used as an audio player that also runs a countdown label. setImageView stores
 * the label view, the icon, the tick interval and the total time, then builds a ShaiBarCountTime.
 * startVideo starts the countdown from the full time. A pause cancels the countdown, keeps the
 * time left and resets the label; resuming starts a new timer from the time left. Error,
 * auto-complete and completion end by calling timer.onFinish to reset the label and icon, so
 * setImageView has to run before playback.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class JZRadioPlayer extends JZVideoPlayerStandard {
    public static final String TAG = "JZRadioPlayer";
    SimpleDraweeView imageView;
    private Context mContext;
    public JZRadioPlayer(Context context) {
        super(context);
        this.mContext = context;
    }

    public JZRadioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }
    /**
     * True from a pause until the next resume or start. It stops a second pause from subtracting
     * elapsed time twice.
     */
    private boolean statPause = false;
    private ShaiBarCountTime timer;
    /**
     * Duration the current timer was built with; after a pause it holds the time still left.
     */
    private long timerMillis;
    /**
     * elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so elapsed time
     * is measured reliably.
     */
    private long timerStartedAt;
    private long countTotal;
    private Context countContext;
    private long countInterval;
    private View countView;
    private String countFinishStr;

    /**
     * Every timer uses the stored settings, with "\"" as the running suffix, no string array, and
     * isCountTime off.
     */
    private ShaiBarCountTime newTimer(long millis) {
        timerMillis = millis;
        return new ShaiBarCountTime(countContext, millis, countInterval, countView, countFinishStr, "\"", null, false, imageView);
    }
    /**
     * ingGoStr, strs and isCountTime are not stored. The old timer is cancelled first so two
     * countdowns never write to the same view.
     */
    public void setImageView(Context context, long millisInFuture, long countDownInterval, View view, String finishStr, String ingGoStr, String[] strs, boolean isCountTime, SimpleDraweeView imageView) {
        this.imageView = imageView;
        countContext = context;
        countInterval = countDownInterval;
        countView = view;
        countFinishStr = finishStr;
        countTotal = millisInFuture;
        if(timer != null){
            timer.cancel();
        }
        timer = newTimer(millisInFuture);
    }
    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        Log.d(TAG, "startVideo: ");
        // With a total of 30000, a pause after 12000 leaves timerMillis at 18000. A new start sees
        // the mismatch and builds a fresh 30000 timer.
        if (timerMillis != countTotal) {
            timer = newTimer(countTotal);
        }
        timer.start();
        timerStartedAt = SystemClock.elapsedRealtime();
        statPause = false;
    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();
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
        // Runs only when playback comes back from a pause; a first start is handled by startVideo.
        if (statPause) {
            statPause = false;
            timer = newTimer(timerMillis);
            timer.start();
            timerStartedAt = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 停止动画,显示初始图片
     */
    @Override
    public void onStatePause() {
        super.onStatePause();
        if (!statPause) {
            timer.cancel();
            // With timerMillis 30000, started at 100000 and paused at 112000, 18000 is left.
            // Math.max keeps the result from going below zero.
            timerMillis = Math.max(0, timerMillis - (SystemClock.elapsedRealtime() - timerStartedAt));
        }
        statPause = true;
        // Calling onFinish directly restores the label and the static icon. The CountDownTimer is
        // cancelled above and resumes with the remaining time.
        timer.onFinish();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        Log.d(TAG, "onStateError: ");
        timer.onFinish();
    }
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Log.d(TAG, "onStateAutoComplete: ");
        timer.onFinish();
    }
    @Override
    public void onCompletion() {
        super.onCompletion();
        // Cancelling before onFinish stops a late tick from overwriting the finished label.
        timer.cancel();
        timer.onFinish();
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
