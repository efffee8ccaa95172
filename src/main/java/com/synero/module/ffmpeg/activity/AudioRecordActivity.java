/*
 * Screen for recording a short audio clip by holding a button, then playing it back, deleting it
 * or returning it to the caller. Touch events on the start button drive a lazily built record
 * manager, whose time callback keeps mDuration and the time label current. Its timeout listener
 * stores the produced file in mAudioFile. setRecordState and setRecordStateFinish switch between
 * the idle or recording button set and the finished set of play, delete and confirm. Confirming
 * returns the file path and whole seconds in the result Intent. onDestroy releases both the
 * manager and the player.
 */
package com.synero.module.ffmpeg.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qssq666.voiceutil.record.MediaType;
import cn.qssq666.voiceutil.record.RecordFactory;
import cn.qssq666.voiceutil.record.RecordManagerI;
import cn.qssq666.voiceutil.utils.MediaDirectoryUtils;

import com.synero.module.ffmpeg.R;
import com.synero.module.ffmpeg.util.PlayEngine;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 音频录制页面
 */
public class AudioRecordActivity extends BaseWiseActivity {

    private ImageView iv_start;
    private ImageView iv_delete;
    private ImageView iv_sure;
    /**
     * True only while a take is in progress; written solely by setRecordState and
     * setRecordStateFinish.
     */
    private boolean recordState;
    private TextView tv_shuoming;
    private ImageView iv_laba;
    private TextView tv_audio_time;
    private String TAG = "RecordTest";
    private RecordManagerI recordManager;
    /**
     * Milliseconds, as last reported by the record manager's time callback; also drives the
     * returned seconds and the finished time label.
     */
    private int mDuration;// 音频文件时长
    /**
     * Stays null until the timeout stop listener assigns it; play and confirm both check it and
     * its existence on disk first.
     */
    private File mAudioFile;// 录制的音频文件

    /**
     * Read only on the first getRecordManager call to choose the recorder; it is never reassigned
     * in this class, so the AAC branch is the one taken.
     */
    MediaType mediaType = MediaType.AAC;//录音类型

    /**
     * Caller receives the "audiopath" and "audiotime" extras in onActivityResult when the result
     * is RESULT_OK.
     */
    public static void returnAudioFilePath(Activity act, int requestCode) {
        Intent intent = new Intent(act, AudioRecordActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);

        //自定义标题部分
        setTitleView("").setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View v) {
                // Discards the current take before leaving, so an abandoned recording is not left
                // in the audio directory.
                getRecordManager().deleteCurrentAudio();
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle title, View v) {
            }

            @Override
            public void onRight2Clicked(CommonTitle title, View v) {
            }
        });

        initView();
        // Registers the directory provider before the first touch can build and start the record
        // manager.
        setMediaProvider();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tv_audio_time = findViewById(R.id.tv_audio_time);
        tv_shuoming = findViewById(R.id.tv_shuoming);
        iv_start = findViewById(R.id.iv_start);
        iv_delete = findViewById(R.id.iv_delete);
        iv_sure = findViewById(R.id.iv_sure);
        iv_laba = findViewById(R.id.iv_laba);
        iv_laba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays only when a take has been captured and its file still exists; otherwise
                // the user is asked to record again.
                if (mAudioFile != null && mAudioFile.exists()) {
                    PlayEngine.play(mAudioFile.getAbsolutePath(), new PlayEngine.PlayListener() {
                        @Override
                        public void onStart(boolean isReplay) {

                        }

                        @Override
                        public void onPause(int state, boolean isreset) {

                        }

                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {

                        }
                    });
                } else {
                    showToast("文件出现错误,请重新录制!");
                }
            }
        });
        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops any preview playback before the screen closes.
                PlayEngine.destory();

                // With no file, no result is set, so the caller gets the default RESULT_CANCELED.
                if (mAudioFile != null && mAudioFile.exists()) {//保存以后返回
                    Intent intent = new Intent();
                    intent.putExtra("audiopath", mAudioFile.getPath());
                    // Truncates to whole seconds, e.g. 12500 ms gives "12".
                    intent.putExtra("audiotime", (mDuration / 1000) + "");//秒
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback, deletes the take and returns to the idle layout so a new
                // recording can start.
                PlayEngine.destory();
                getRecordManager().deleteCurrentAudio();
                setRecordState(false);
            }
        });
        iv_start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {

                // Press starts a take, release stops it and keeps or rejects it, and cancel stops
                // it and resets.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Drops any earlier take so each press begins a fresh file.
                        getRecordManager().deleteCurrentAudio();
                        tv_shuoming.setText("松开结束");
                        try {
                            // Passes 30; the time callback treats 30000 ms as the point where the
                            // maximum length is reached.
                            getRecordManager().startRecordCreateFile(30);
                            setRecordState(true);
                        } catch (IOException e) {
                            getRecordManager().stopRecord();
                            e.printStackTrace();
                            showToast("无法录制");
                            setRecordState(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A current time below 2 is rejected as too short and the idle layout is
                        // restored; otherwise the finished layout is shown.
                        if (getRecordManager().getCurrenttime() < 2) {
                            showToast("录音时间太短");
                            getRecordManager().stopRecord();
                            setRecordState(false);
                        } else {
                            getRecordManager().stopRecord();
                            setRecordStateFinish("轻触试听");
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        getRecordManager().stopRecord();
                        setRecordState(false);
                        break;
                }

                // Consuming the down event keeps later ACTION_UP and ACTION_CANCEL events coming
                // to this listener.
                return true;
            }
        });
    }

    private void setMediaProvider() {

        // Makes sure the audio directory exists; an already existing directory is fine, and the
        // result is not checked.
        new File(Constant.AUDIO_DIR).mkdirs();

        // Installs a global provider in which only getCachePath supplies a location; every other
        // method returns null.
        MediaDirectoryUtils.setMediaManagerProvider(new MediaDirectoryUtils.MediaManagerProvider() {


            @Override
            public File getTempCacheWavFileName() {

                return null;
            }

            @Override
            public File getTempAmrFileName() {
                return null;
            }

            @Override
            public File getTempMp3FileName() {
                return null;
            }

            @Override
            public File getTempAACFileName() {
                return null;
            }

            @Override
            public File getTempCachePcmFileName() {
                return null;
            }

            @Override
            public File getCachePath() {
                return new File(Constant.AUDIO_DIR);
            }

            @Override
            public String productFileName(String attachament) {

                return null;
            }
        });

    }


    /**
     * Builds the manager once for mediaType and attaches both listeners; later calls return the
     * same instance.
     */
    public RecordManagerI getRecordManager() {
        if (recordManager == null) {

            switch (mediaType) {
                case AAC:
                    recordManager = RecordFactory.getAAcRocrdInstance();
                    break;
                case WAV:
                    recordManager = RecordFactory.getWavRecordInstance();
                    break;
                case MP3:
                    recordManager = RecordFactory.getMp3RecordInstance();
                    break;
                case WAV_TO_MP3:
                    recordManager = RecordFactory.getWavRecordMp3OutInstance();
                    break;
                case AMR:
                    recordManager = RecordFactory.getAmrRocrdInstance();
                    break;

            }


            recordManager.setOnTimeSecondChanage(new RecordManagerI.OnTimeSecondChanage() {
                @Override
                public void onSecondChnage(int currentMillisecond) {

                    // For example, 75000 ms is shown as "01:15".
                    String format = generateTime(currentMillisecond);

                    tv_audio_time.setText(format + "");
                    Log.w(TAG, "录制的时长秒:" + currentMillisecond / 1000);

                    mDuration = currentMillisecond;//当前时长
                    // 30000 ms is the 30-second limit; the prompt then tells the user recording
                    // has ended.
                    if (mDuration >= 30000) {
                        tv_shuoming.setText("录制的时长已达最长的30秒，录制已结束");
                    }
                }


            });

            recordManager.setOnTimeOutStopListener(new RecordManagerI.OnTimeOutStopListener() {
                @Override
                public void onStop() {


                    // Keeps the file that the manager produced when it stopped on its own.
                    mAudioFile = recordManager.getFile();
                }
            });

        }


        return recordManager;
    }

    /**
     * Converts milliseconds to mm:ss, or hh:mm:ss once there is at least an hour; zero or negative
     * input gives "00:00".
     */
    public static String generateTime(long time) {
        String timeStr = null;
        if (time <= 0) {
            timeStr = "00:00";
        } else {
            int totalSeconds = (int) (time / 1000);
            int seconds = totalSeconds % 60;
            // Minutes wrap at 60 because hours are printed separately; 3725000 ms gives 3725 s, so
            // 1 h, 2 min, 5 s, which is "01:02:05".
            int minutes = (totalSeconds / 60) % 60;
            int hour = totalSeconds / 3600;

            if (hour > 0) {
                timeStr = String.format(Locale.US, "%02d:%02d:%02d", hour, minutes, seconds).toString();
            } else {
                timeStr = String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
            }
        }
        return timeStr;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the recorder and player when the screen goes away.
        RecordFactory.release(recordManager);
        PlayEngine.destory();

    }


    /**
     * Shows only the start button, with a hint matching the state; when not recording, the time
     * label is reset to "00:00".
     */
    public void setRecordState(boolean recordState1) {
        recordState = recordState1;
        if (recordState) {
            tv_shuoming.setText("松开结束");
        } else {
            tv_shuoming.setText("长按录音");
        }
        // 未录音时重置时长显示
        if (!recordState) {
            tv_audio_time.setText("00:00");
        }

        iv_start.setVisibility(View.VISIBLE);
        iv_laba.setVisibility(View.GONE);
        iv_delete.setVisibility(View.GONE);
        iv_sure.setVisibility(View.GONE);

    }

    /**
     * Hides the start button and shows play, delete and confirm, with the final mDuration on the
     * time label.
     */
    public void setRecordStateFinish(String info) {
        recordState = false;
        tv_shuoming.setText(info);
        String format = generateTime(mDuration);
        tv_audio_time.setText(format + "");
        iv_start.setVisibility(View.GONE);
        iv_laba.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.VISIBLE);
        iv_sure.setVisibility(View.VISIBLE);
    }

}
