/*
 * Plays a local video file in a bare VideoView that fills the screen, starting playback as soon as
 * the activity is created.
 */
package com.synero.module.ffmpeg.activity;

import android.os.Bundle;
import android.widget.VideoView;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 预览本地视频（extra "path"）
 */
public class VideoPlayerActivity extends BaseWiseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code, so no layout resource is involved.
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setVideoPath(getIntent().getStringExtra("path"));
        video.start();
    }
}
