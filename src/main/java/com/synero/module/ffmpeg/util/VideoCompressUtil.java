/*
 * Copies the chosen video into Constant.PLAYER_DIR on a background AsyncTask without re-encoding
 * it. It then reports either the copy's path or the exception on the main thread.
 */
package com.synero.module.ffmpeg.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.synero.module.library.app.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频"压缩"：不带ffmpeg，只把原视频复制成一个临时文件（发帖页之后删的是这个副本，不是相册里的原片），
 * 结果回到主线程
 */
public class VideoCompressUtil {
    public static void startCodec(Activity activity, final String path, final VideoCompressCallBack callBack) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // The copy is named compress_ plus the source file name, e.g. a.mp4 becomes
                // compress_a.mp4; a second file with the same name overwrites the first copy.
                File out = new File(Constant.PLAYER_DIR, "compress_" + new File(path).getName());
                try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                    return out.getPath();
                } catch (Exception e) {
                    // Returning the exception as the task result lets onPostExecute tell failure
                    // from success with instanceof, since doInBackground has a single result type.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) callBack.onFailure((Exception) result);
                else callBack.onSuccess((String) result);
            }
        }.execute();
    }
}
