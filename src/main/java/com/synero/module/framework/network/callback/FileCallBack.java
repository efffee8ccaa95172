/*
 * Streams the response body to a file in 8 KB chunks on the network thread, posting each progress
 * fraction to the main thread through inProgress; the finished File becomes the result passed to
 * onResponse.
 */
package com.synero.module.framework.network.callback;

import com.synero.module.framework.network.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 把响应内容保存到 destFileDir/destFileName，完成后返回该文件
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        // The result of mkdirs is not checked; if the directory cannot be made, opening the output
        // stream throws and the call ends in onError.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // contentLength is -1 when the length is unknown, and then no progress is posted at all.
        final long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[8192];
        // An existing file with the same name is overwritten; both streams are closed even if a
        // read fails.
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // Example: 4096 of 16384 bytes read gives 0.25; the final local lets each
                    // posted runnable keep its own value.
                    final float progress = sum * 1.0f / total;
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress);
                        }
                    });
                }
            }
        }
        return file;
    }
}
