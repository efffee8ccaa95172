/*
 * Plays one audio file at a time through a single static MediaPlayer. Each play call releases any
 * existing player before building a new one, so calling it again restarts from the beginning.
 * Natural completion and any setup exception both report onPause(0, true) to the listener.
 */
package com.synero.module.ffmpeg.util;

import android.media.MediaPlayer;

/**
 * 录音试听：一个MediaPlayer，再次play从头播放
 */
public class PlayEngine {
    private static MediaPlayer player;

    public interface PlayListener {
        void onStart(boolean isReplay);

        void onPause(int state, boolean isreset);

        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public static void play(String path, final PlayListener listener) {
        // replay is true when a player still existed from an earlier play without destory in
        // between; it is passed on to onStart.
        boolean replay = player != null;
        destory();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    listener.onBufferingUpdate(mp, percent);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onPause(0, true);
                }
            });
            // prepare is synchronous, so play blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
            listener.onStart(replay);
        } catch (Exception e) {
            // Releasing here means a failed file leaves no half-built player behind, and the next
            // play reports replay as false.
            destory();
            listener.onPause(0, true);
        }
    }

    public static void destory() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
