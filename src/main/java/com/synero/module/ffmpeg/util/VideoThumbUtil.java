/*
 * Takes the first frame of a video with MediaMetadataRetriever and writes it as a JPEG into
 * Constant.IMAGE_CACHE_DIR. The two methods chain: a null bitmap from the first makes the second
 * return "".
 */
package com.synero.module.ffmpeg.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.synero.module.library.app.Constant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 视频缩略图：取第一帧，存成jpg供上传
 */
public class VideoThumbUtil {
    public static Bitmap createVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Any exception while opening the source or grabbing the frame yields null; the
            // retriever is released in finally either way.
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Returns the jpg's path, or "" when there is no frame or it cannot be written. */
    public static String saveBitmapVideoThumbnail(Bitmap bitmap, String videoPath) {
        if (bitmap == null) return "";
        // The file name is the video's file name plus _thumb.jpg, e.g. clip.mp4 becomes
        // clip.mp4_thumb.jpg.
        File f = new File(Constant.IMAGE_CACHE_DIR, new File(videoPath).getName() + "_thumb.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return f.getPath();
        } catch (Exception e) {
            return "";
        }
    }
}
